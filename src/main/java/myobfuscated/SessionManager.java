package myobfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in member's session, kept in the preference file {@link #PREF_NAME}. A value that
 * was never stored reads as null.
 */
public class SessionManager {
    public static final String PREF_NAME = "MemberSession";

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String getRegistrationId() {
        return pref.getString("RegistrationID", null);
    }

    /** The member's state, by name. */
    public String getStateName() {
        return pref.getString("State", null);
    }

    /** The member's district, by name. */
    public String getDistrictName() {
        return pref.getString("District", null);
    }

    /** The member's taluka, by name. */
    public String getTalukaName() {
        return pref.getString("Taluka", null);
    }

    public String getUsername() {
        return pref.getString("Username", null);
    }

    public String getAlternateMobile() {
        return pref.getString("AlternateMobile", null);
    }

    public String getHouseNo() {
        return pref.getString("HouseNo", null);
    }

    public String getSociety() {
        return pref.getString("Society", null);
    }

    public String getPinCode() {
        return pref.getString("PinCode", null);
    }

    public String getLandmark() {
        return pref.getString("Landmark", null);
    }

    public String getEmail() {
        return pref.getString("Email", null);
    }

    /** The price of the membership plan chosen on the plan spinner. */
    public String getAmount() {
        return pref.getString("MembershiplanTotal", null);
    }
}
