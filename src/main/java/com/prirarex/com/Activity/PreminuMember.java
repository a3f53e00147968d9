/*
 * Collects a premium-membership application: it prefills contact fields from the session, lets the
 * user pick state, district and taluka from server lists, two identity images and a plan, then
 * posts the registration and, on a "Success" reply, opens a Checkout payment whose outcome is
 * reported with a second request. The location spinners form a chain: loadStates fills the state
 * spinner, a state selection calls loadDistricts, and a district selection calls loadTalukas. All
 * network calls share the requestQueue, request and static requestUrl fields. loadDistricts and
 * loadTalukas use whatever queue loadStates or loadPlans already assigned, so those must run
 * first, as onCreate does. Picked images are kept as Base64 JPEG text in static fields, which
 * validation and the registration request both read.
 */
package com.prirarex.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.prirarex.com.MyApplication;
import com.prirarex.com.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import myobfuscated.FilePathUtil;
import myobfuscated.ItemAdapter;
import myobfuscated.VolleyHelper;
import myobfuscated.BaseActivity;
import myobfuscated.SpinnerItem;
import myobfuscated.SubmitSuccessListener;
import myobfuscated.ApiUrls;
import myobfuscated.SubmitErrorListener;
import myobfuscated.PaymentSuccessRequest;
import myobfuscated.PlanSuccessListener;
import myobfuscated.PlanErrorListener;
import myobfuscated.SessionManager;
import myobfuscated.PaymentFailureRequest;
import myobfuscated.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Checkout calls back onPaymentSuccess or onPaymentError
 * on this activity after the payment sheet opened by startPayment closes.
 */
public class PreminuMember extends BaseActivity implements PaymentResultListener {

    @BindView(R.id.ed_name)
    public TextInputEditText edUsername;
    @BindView(R.id.ed_landmark)
    public TextInputEditText edLandmark;
    @BindView(R.id.ed_pin_code)
    public TextInputEditText edPinno;
    @BindView(R.id.ed_alt_contact)
    public TextInputEditText edAlternatmob;
    @BindView(R.id.ed_socitey)
    public TextInputEditText edSociety;
    @BindView(R.id.ed_streetno)
    public TextInputEditText edHoousno;
    @BindView(R.id.ed_area)
    public TextInputEditText ed_area;
    @BindView(R.id.ed_email)
    public TextInputEditText edEmail;
    @BindView(R.id.ed_empcode)
    public TextInputEditText ed_empcode;
    @BindView(R.id.spinner_state)
    public Spinner spinner_stat;
    @BindView(R.id.spinner_district)
    public Spinner district;
    @BindView(R.id.spinner_taluka)
    public Spinner talukaspin;
    @BindView(R.id.spinner_addressproof)
    public Spinner address;
    @BindView(R.id.ok)
    public TextView btn_ok;
    @BindView(R.id.ll1)
    public LinearLayout line1;
    @BindView(R.id.ll2)
    public LinearLayout line2;
    @BindView(R.id.spinner_plana)
    public Spinner plans;
    public Spinner spinner;

    /**
     * Looked up in onCreate rather than bound. Tapping either view starts a gallery pick, and
     * onActivityResult fills that view with the result.
     */
    public ImageView frontImageView;
    public ImageView backImageView;
    /**
     * Holds only the most recently built request; each load or submit method overwrites it before
     * adding it to the queue.
     */
    public StringRequest request;
    public RequestQueue requestQueue;
    /**
     * Static and shared by loadStates, loadDistricts and loadTalukas. Each StringRequest takes the
     * URL when it is constructed, so overwriting this field later does not change requests already
     * queued.
     */
    public static String requestUrl;
    public ProgressDialogHelper progressDialog;

    public SessionManager session;
    /*-------State------*/
    public ArrayList<SpinnerItem> stateList = new ArrayList<>();
    /*----District and Taluka--*/
    public ArrayList<SpinnerItem> districtList = new ArrayList<>();
    /**
     * Each list is index-aligned with the adapter built from it, so a spinner position maps
     * straight to the item whose id drives the next request.
     */
    public ArrayList<SpinnerItem> talukaList = new ArrayList<>();
    /**
     * Appended to without clearing, so it grows with each loadPlans response; onCreate calls
     * loadPlans once.
     */
    public ArrayList<SpinnerItem> planList = new ArrayList<>();
    /**
     * Set true on a state selection. While it is false, the states response preselects the state
     * stored in the session.
     */
    public boolean stateChosen = false;
    /**
     * Gates preselection of the stored district and taluka names in both the district and taluka
     * responses; this class only reads it.
     */
    public boolean districtChosen = false;
    /*------Bitmap----------*/
    public static String frontImage = "", backImage = "";
    /**
     * Static text of the selected plan, which is the rounded price shown in the plan spinner. The
     * plan listener writes it, and the registration sends it as MembershipPlan.
     */
    public static String membershipPlan;
    public int talukaId;
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a front pick
     * (101) from a back pick (102).
     */
    public int frontPickCode = 101;
    public int backPickCode = 102;

    /**
     * Wraps the base context in a configuration carrying MyApplication.locale, so this screen's
     * resources resolve in the app's chosen language. Setting the default Locale also affects
     * locale-sensitive formatting elsewhere in the process.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Locale.setDefault(MyApplication.locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(MyApplication.locale);
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    /**
     * Handles both picks in the same way. It resolves the picked URI to a file path, rejects files
     * of 3 MB or more, decodes the image and re-encodes it as Base64 JPEG. It then shows a preview
     * decoded from that text and stores the text in frontImage or backImage. A result other than
     * RESULT_OK, or null data, leaves the earlier image in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == frontPickCode) {
                try {
                    if (data != null) {
                        Uri filePath = data.getData();
                        String imageFile = "";
                        try {
                            // The path is used only for the size check; the image itself is read
                            // from the URI through the content resolver. If the lookup throws,
                            // imageFile stays empty.
                            imageFile = FilePathUtil.getPath(getApplicationContext(), data.getData());
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        File file = new File(imageFile);
                        // Integer division by 1048576 (one MiB) floors the size: 3,040,870 bytes
                        // gives 2 and passes, while 3,145,728 bytes gives 3 and is rejected. A
                        // File for a path that does not exist, including the empty path, reports
                        // length 0 and so passes.
                        long file_size = file.length() / 1048576;
                        // The megabyte count fits easily in an int, so the cast cannot overflow
                        // for real files.
                        int fileSize = (int) file_size;  // value in MB

                        if (fileSize < 3) {
                            // Reading through the URI rather than the file path also works for
                            // content providers whose items have no usable file path.
                            InputStream imageStream = getContentResolver().openInputStream(filePath);
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            // Despite its name, imagePath holds the Base64 JPEG text, and that
                            // text is what gets uploaded.
                            String imagePath = bitmapToBase64(bitmap);
                            // The preview is decoded from the Base64 text rather than taken from
                            // the bitmap, so it shows the same compressed JPEG that will be sent.
                            byte[] imageByteArray = Base64.decode(imagePath.getBytes(), Base64.DEFAULT);
                            frontImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length));
                            frontImage = imagePath;
                        } else {
                            // Nothing is stored on rejection, so frontImage keeps any earlier
                            // selection.
                            Toast.makeText(PreminuMember.this, "Please select image less then 3 MB!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == backPickCode) {
                // Same steps as the front branch. Here the IOException handling wraps only the
                // stream and decode part, inside the size check.
                if (data != null) {
                    Uri filePath = data.getData();
                    String imageFile = "";
                    try {
                        imageFile = FilePathUtil.getPath(getApplicationContext(), data.getData());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    File file = new File(imageFile);
                    long file_size = file.length() / 1048576;
                    int fileSize = (int) file_size;      // value in MB
                    if (fileSize < 3) {
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(filePath);
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();

                            String imagePath = bitmapToBase64(bitmap);
                            byte[] imageByteArray = Base64.decode(imagePath.getBytes(), Base64.DEFAULT);
                            backImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length));
                            backImage = imagePath;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PreminuMember.this, "Please select image less then 3 MB!", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
     * every 76 characters. The decode in onActivityResult uses the same flag, so the text
     * round-trips. Any alpha channel is lost, since JPEG has none.
     */
    public final String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Sets up the views, session and listeners, then starts the states and plans requests.
     * District and taluka requests start later, from spinner selections, once the lists above them
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_act);
        ButterKnife.bind(this);
        /*---------initializing session Manager-----*/
        session = new SessionManager(PreminuMember.this);
        /*---Initializing State list and district list and taluka----*/
        stateList = new ArrayList<>();
        districtList = new ArrayList<>();
        talukaList = new ArrayList<>();
        planList = new ArrayList<>();
        /*----------ok button opens the home screen----*/
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home screen without finishing this activity, so going back returns
                // here.
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(i);

            }
        });
        /*------initial state selection----*/
        spinner_stat.setSelection(HomeActivity.statePosition);
        /*----pick Image----*/
        backImageView = findViewById(R.id.back_img);
        frontImageView = findViewById(R.id.front_img);
        // Pick failures, such as no app handling the chooser intent, are caught and ignored, so a
        // tap then does nothing.
        frontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pickFrontImage();
                } catch (Exception e) {
                    e.toString();
                }
            }
        });


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pickBackImage();
                } catch (Exception e) {
                    e.toString();
                }
            }
        });
        // Must run before any district or taluka load, because it assigns the requestQueue those
        // methods use without fetching it.
        loadStates();
        /*-----On select the states of spinner-----*/
        spinner_stat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records that a state has been chosen, so the session's state is no longer forced
                // onto the spinner. The position indexes stateList because the adapter was built
                // from that list.
                stateChosen = true;
                String stateID = stateList.get(position).id;
                loadDistricts(stateID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /*-----On select the district of spinner-----*/
        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each district selection starts a fresh taluka request for that district's id.
                String districtID = districtList.get(position).id;
                loadTalukas(districtID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /*-----On select the taluka of spinner-----*/
        talukaspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String talukaID = talukaList.get(position).id;
                // Taluka ids arrive as JSON ints and are stored as text, so parsing them back to
                // int succeeds.
                talukaId = Integer.parseInt(talukaID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /*------call method for plans of membership-------*/

        loadPlans();

        plans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the position falls outside planList, the IndexOutOfBoundsException is caught
                // and the stored plan is left unchanged.
                try {
                    if (planList != null) {
                        membershipPlan = planList.get(position).name;
                        // Saves the plan text under MembershiplanTotal; commit writes it
                        // synchronously.
                        session.editor.putString("MembershiplanTotal", membershipPlan);
                        session.editor.commit();
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Both pickers open a chooser for any image type through ACTION_GET_CONTENT. Only the request
     * code differs, and it decides which view and field onActivityResult fills.
     */
    public final void pickBackImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), backPickCode);
    }

    public final void pickFrontImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), frontPickCode);
    }

    /**
     * Selects the first item whose trimmed name equals value exactly, case-sensitively; value
     * itself is not trimmed. With value "Pune", an item named " Pune " matches but "pune" does
     * not. If nothing matches, the current selection stays.
     */
    public final void selectSpinnerItem(Spinner myspinner, ArrayList<SpinnerItem> myarray, String value) {
        for (int i = 0; i < myarray.size(); i++) {
            String compare = myarray.get(i).name;
            if ((value).contentEquals(compare.trim())) {
                myspinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Static, with the activity passed in explicitly. It is called from the states response, so
     * the fields stay empty until the states load.
     */
    public static void populateFields(PreminuMember member) {
        member.edUsername.setText("" + member.session.getUsername());
        member.edAlternatmob.setText("" + member.session.getAlternateMobile());
        member.edHoousno.setText("" + member.session.getHouseNo());
        member.edSociety.setText("" + member.session.getSociety());
        member.edPinno.setText("" + member.session.getPinCode());
        member.edLandmark.setText("" + member.session.getLandmark());
        member.edEmail.setText("" + member.session.getEmail());
    }

    /**
     * Rounds to the nearest int, with halves going away from zero: 2.5 gives 3, -2.5 gives -3,
     * 2.49 gives 2 and -2.4 gives -2. The fraction is taken from the absolute value and the sign
     * is restored afterwards, so negative inputs mirror positive ones.
     */
    public final int roundHalfAway(double number) {
        int res;
        double absValue = Math.abs(number);
        int intPart = (int) absValue;
        if (absValue - intPart < 0.5) {
            res = (number < 0) ? -intPart : intPart;
        } else {
            res = (number < 0) ? -(intPart + 1) : (intPart + 1);
        }
        return res;
    }

    /**
     * Submission goes ahead only when every check in validateInputs passes.
     */
    @OnClick(R.id.btn_submit_registration)
    public void onViewClicked() {
        if (validateInputs()) {
            submitRegistration();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. Name
     * and pin code need only be non-empty. The alternate mobile needs at least 10 characters, so
     * "98765" fails and "9876543210" passes. Both images are checked through their static Base64
     * fields, and the employee code must be non-empty, with NA asked for when there is none.
     */
    public boolean validateInputs() {
        if (edUsername.getText().toString().contentEquals("")) {
            edUsername.setError(getResources().getString(R.string.validename));
            return false;

        }
        if (edPinno.getText().toString().contentEquals("")) {
            edPinno.setError(getResources().getString(R.string.pincode));
            return false;
        }
        if (edEmail.getText().toString().contentEquals("") || !isValidEmail(edEmail.getText().toString())) {
            edEmail.setError(getResources().getString(R.string.valideemail));
            return false;

        }


        if (edAlternatmob.getText().toString().contentEquals("") || edAlternatmob.getText().toString().length() <= 9) {
            edAlternatmob.setError(getResources().getString(R.string.validmobile));
            return false;

        }

        // The field is static, so a picture chosen in an earlier instance of this screen still
        // satisfies this check.
        if (frontImage.contentEquals("")) {
            Toast.makeText(getApplicationContext(), "Please select Front Image", Toast.LENGTH_SHORT).show();
            return false;

        }
        if (backImage.contentEquals("")) {
            Toast.makeText(getApplicationContext(), "Please select Back Image", Toast.LENGTH_SHORT).show();
            return false;

        }
        if (ed_empcode.getText().toString().contentEquals("")) {
            Toast.makeText(getApplicationContext(), "Enter Employee ID or write NA", Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }

    /**
     * Posts the registration form. A "Success" Msg opens the payment sheet; any other Msg tells
     * the user the registration already exists. The progress dialog is dismissed on every response
     * and on errors. A reply without a Msg key throws JSONException, which is logged, and no
     * message is shown.
     */
    public void submitRegistration() {
        progressDialog = new ProgressDialogHelper(PreminuMember.this);
        progressDialog.show();
        requestQueue = VolleyHelper.getQueue(PreminuMember.this);

        request = new StringRequest(Request.Method.POST, ApiUrls.registrationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    if (jsonObj.getString("Msg").contentEquals("Success")) {
                        progressDialog.dialog.dismiss();
                        startPayment();

                    } else {
                        progressDialog.dialog.dismiss();
                        Toast.makeText(PreminuMember.this, "Already Exist!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dialog.dismiss();
            }
        }) {
            // form fields sent with the request
            @Override
            public Map<String, String> getParams() {
                // Both images travel as Base64 text in form fields. The address proof is sent as
                // the toString of the selected spinner item.
                Map<String, String> params = new HashMap<String, String>();
                params.put("FrontImagePath", "" + frontImage);
                params.put("BackImagePath", "" + backImage);
                params.put("RegistrationID", "" + session.getRegistrationId());
                params.put("ReferralCode", "" + ed_empcode.getText().toString());
                params.put("MembershipPlan", "" + membershipPlan);
                params.put("AddressProof", "" + address.getSelectedItem().toString());

                return params;
            }

        };

        requestQueue.add(request);
    }

    /**
     * Builds the districts URL from the state id and a language code (EN, GU, or HN for Hindi). It
     * then rebuilds districtList and the district adapter from the response. A selection in the
     * new list reaches the district listener, which loads its talukas.
     */
    public void loadDistricts(String stateId) {

        if (MyApplication.locale.toString().equalsIgnoreCase("en")) {
            requestUrl = ApiUrls.districtsUrl + "?StateID=" + stateId + "&LangCode=EN";

        } else if (MyApplication.locale.toString().equalsIgnoreCase("gu")) {
            requestUrl = ApiUrls.districtsUrl + "?StateID=" + stateId + "&LangCode=GU";

        } else if (MyApplication.locale.toString().equalsIgnoreCase("hi")) {
            requestUrl = ApiUrls.districtsUrl + "?StateID=" + stateId + "&LangCode=HN";

        }

        request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared first, so switching state replaces the previous districts instead of
                    // adding to them.
                    districtList.clear();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //JsonArray to JsonObject
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        int districtId = jsonObject.getInt("DistrictID");
                        String districtName = jsonObject.getString("DistrictName");
                        spinnerItem.id = "" + districtId;
                        spinnerItem.name = districtName;
                        districtList.add(spinnerItem);
                    }

                    ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), districtList);
                    district.setAdapter(itemAdapter);


                    //GET USER DISTRICT
                    if (!districtChosen) {
                        // Looks for the session's district name in the fresh list; with no match,
                        // the adapter's default selection stands.
                        selectSpinnerItem(district, districtList, PreminuMember.this.session.getDistrictName());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        // Uses the requestQueue that loadStates or loadPlans assigned earlier.
        requestQueue.add(request);
    }

    /**
     * Same flow as loadDistricts, one level down: fetch the talukas for the district, rebuild
     * talukaList and its adapter, and preselect the session's taluka name.
     */
    public void loadTalukas(String districtId) {

        if (MyApplication.locale.toString().equalsIgnoreCase("en")) {
            requestUrl = ApiUrls.talukasUrl + "?DistrictID=" + districtId + "&LangCode=EN";


        } else if (MyApplication.locale.toString().equalsIgnoreCase("gu")) {
            requestUrl = ApiUrls.talukasUrl + "?DistrictID=" + districtId + "&LangCode=GU";


        } else if (MyApplication.locale.toString().equalsIgnoreCase("hi")) {
            requestUrl = ApiUrls.talukasUrl + "?DistrictID=" + districtId + "&LangCode=HN";


        }


        request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    talukaList.clear();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //JsonArray to JsonObject
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        int id = jsonObject.getInt("TalukaID");
                        String talukaName = jsonObject.getString("TalukaName");
                        spinnerItem.id = "" + id;
                        spinnerItem.name = talukaName;
                        talukaList.add(spinnerItem);
                    }

                    ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), talukaList);
                    talukaspin.setAdapter(itemAdapter);


                    //GET USER TALUKA
                    if (!districtChosen) {
                        selectSpinnerItem(talukaspin, talukaList, PreminuMember.this.session.getTalukaName());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        requestQueue.add(request);
    }

    /**
     * Fetches the plans from a single URL for all three supported locales, so the language does
     * not change the request. Each price becomes the rounded whole number shown as the plan name:
     * 499.5 becomes "500" and 499.4 becomes "499".
     */
    public void loadPlans() {

        String url = null;
        if (MyApplication.locale.toString().equalsIgnoreCase("en") || MyApplication.locale.toString().equalsIgnoreCase("gu") || MyApplication.locale.toString().equalsIgnoreCase("hi")) {
            url = ApiUrls.plansUrl;
        }
        // Assigns the shared queue here too, so district loads work even if this request is queued
        // before the states response arrives.
        requestQueue = VolleyHelper.getQueue(PreminuMember.this);
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //JsonArray to JsonObject
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SpinnerItem plan = new SpinnerItem();
                        int id = jsonObject.getInt("MembershipPlanID");
                        double price = jsonObject.getDouble("MembershipPlan");
                        plan.id = "" + id;
                        plan.name = "" + roundHalfAway(price);
                        planList.add(plan);
                    }

                    ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), planList);
                    plans.setAdapter(itemAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        requestQueue.add(request);
    }


    /**
     * Fills stateList from the states URL plus a language suffix and sets the adapter. It
     * preselects the session's state unless the user already chose one, then prefills the text
     * fields. State ids are kept as the strings returned, while district and taluka ids arrive as
     * JSON ints.
     */
    public void loadStates() {

        if (MyApplication.locale.toString().equalsIgnoreCase("en")) {
            requestUrl = ApiUrls.statesUrl + "=EN";


        } else if (MyApplication.locale.toString().equalsIgnoreCase("gu")) {
            requestUrl = ApiUrls.statesUrl + "=GU";


        } else if (MyApplication.locale.toString().equalsIgnoreCase("hi")) {
            requestUrl = ApiUrls.statesUrl + "=HN";


        }
        // This assignment is what later district and taluka loads rely on.
        requestQueue = VolleyHelper.getQueue(PreminuMember.this);
        request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        //JsonArray to JsonObject
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SpinnerItem spinnerItem = new SpinnerItem();
                        String stateId = jsonObject.getString("StateID");
                        String stateName = jsonObject.getString("StateName");
                        spinnerItem.id = stateId;
                        spinnerItem.name = stateName;
                        stateList.add(spinnerItem);
                    }

                    ItemAdapter itemAdapter = new ItemAdapter(getApplicationContext(), stateList);
                    spinner_stat.setAdapter(itemAdapter);

                    //GET USER STATE
                    if (!stateChosen) {
                        selectSpinnerItem(spinner_stat, stateList, PreminuMember.this.session.getStateName());

                    }

                    // Runs only after a parsable states response, so the text fields remain empty
                    // if that request fails or its JSON is invalid.
                    populateFields(PreminuMember.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        requestQueue.add(request);
    }

    /**
     * Opens the payment sheet for the amount stored in the session, prefilled with the session's
     * email and alternate mobile. Any exception, including a non-numeric stored amount, is caught
     * and shown as a toast.
     */
    public void startPayment() {

        final Checkout co = new Checkout();


        try {
            JSONObject options = new JSONObject();
            options.put("name", "PriraRex");
            options.put("description", "PriraRex App");
            options.put("currency", "INR");
            // The amount goes in the smallest currency unit, so a stored "499" becomes 49900
            // paise.
            options.put("amount", Integer.parseInt(session.getAmount()) * 100);


            JSONObject preFill = new JSONObject();
            preFill.put("email", "" + session.getEmail());
            preFill.put("contact", "" + session.getAlternateMobile());

            options.put("prefill", preFill);

            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * The payment id from Checkout is passed with the success request for this registration.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        requestQueue = VolleyHelper.getQueue(PreminuMember.this);

        // The request carries the Checkout payment id. The listeners built with this activity
        // handle the server's reply.
        request = new PaymentSuccessRequest(PreminuMember.this, Request.Method.POST, ApiUrls.paymentSuccessUrl, new SubmitSuccessListener(PreminuMember.this), new SubmitErrorListener(PreminuMember.this), paymentId);

        requestQueue.add(request);
    }

    @Override
    public void onPaymentError(int code, String description) {
        // The error code and description are not passed on; the failure request gets only the
        // activity and its two listeners.
        requestQueue = VolleyHelper.getQueue(PreminuMember.this);

        request = new PaymentFailureRequest(PreminuMember.this, Request.Method.POST, ApiUrls.paymentFailureUrl,
                new PlanSuccessListener(PreminuMember.this),
                new PlanErrorListener(PreminuMember.this)
        );

        requestQueue.add(request);
    }
}
