/*
 * Drives the membership form end to end. A Python server is started once for the class on the port
 * of ApiUrls.baseUrl and writes what it receives to target/api-store.json, which tests read back.
 * Before each test, signIn stores a session with a fresh registration id, so records from
 * different tests never share a key in that store. Tests open the form from HomeActivity's button,
 * as a user would, then run the main looper until the asynchronous responses have been handled.
 */
package com.prirarex.com.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirarex.com.MyApplication;
import com.prirarex.com.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import myobfuscated.ApiUrls;
import myobfuscated.SessionManager;
import myobfuscated.SpinnerItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Runs the screen under Robolectric against the stub API server (stubs/api_server.py). */
@RunWith(RobolectricTestRunner.class)
public class PreminuMemberTest {
    /**
     * Shared by every test in the class; the server files each record under its kind and
     * registration id, which is how stored() reads it.
     */
    static final File STORE = new File("target/api-store.json");
    /**
     * Kept so that stopServer can end the process.
     */
    static Process server;
    /**
     * Set anew in signIn; this test's records are looked up under this key.
     */
    String registrationId;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server listens on the port that the base address names, so overriding api.base moves
        // client and server together; with the default address the port is 18085.
        int port = URI.create(ApiUrls.baseUrl).getPort();
        // Starting from an empty store keeps an earlier run's records out of this one; if the file
        // doesn't exist, delete simply returns false.
        STORE.delete();
        // Output and errors are merged into target/api-server.log, which helps when the server
        // fails to start.
        server = new ProcessBuilder("python3", "stubs/api_server.py", "" + port, STORE.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
        // Waits up to about 10 seconds (100 tries, 100 ms apart) for the port to accept a
        // connection, and returns on the first connect that succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        // Reached only if all 100 connection attempts failed.
        throw new AssertionError("stub API server did not start");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void signIn() {
        // The locale and both picked images are static, so they outlive any one activity; each
        // test resets them before it starts.
        MyApplication.locale = new Locale("en");
        PreminuMember.frontImage = "";
        PreminuMember.backImage = "";
        // The nanosecond clock gives a new id for each test, so a repeat registration within one
        // test is never confused with an earlier test's record.
        registrationId = "R" + System.nanoTime();
        // Seeds a member whose state, district and taluka names the tests expect to find selected
        // in the spinners.
        session("RegistrationID", registrationId, "State", "Maharashtra", "District", "Nashik", "Taluka", "Niphad",
                "Username", "Asha Patel", "AlternateMobile", "9876543210", "HouseNo", "12",
                "Society", "Shanti Nagar", "PinCode", "422001", "Landmark", "Near temple",
                "Email", "asha@example.com");
    }

    /**
     * Arguments alternate key and value, so an odd count would fail with an index error at i + 1;
     * commit writes synchronously, so the form sees the values as soon as it starts.
     */
    static void session(String... keysAndValues) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            session.editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        session.editor.commit();
    }

    /**
     * Polls up to 400 times, each time running the tasks queued on the main looper and then
     * sleeping 25 ms, which gives roughly 10 seconds; the test fails if the condition is still
     * false after that.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Gives the items' display names, so lists can be compared by content.
     */
    static List<String> names(ArrayList<SpinnerItem> items) {
        List<String> names = new ArrayList<>();
        for (SpinnerItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    /** Starts the app at its launcher and opens the form with HomeActivity's control. */
    static PreminuMember openForm() {
        // setup takes the activity through create, start, resume and visible, so its button is
        // laid out and can be clicked.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Robolectric records a started intent instead of launching it, so the form is built from
        // the intent that the click produced.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PreminuMember.class, next).setup().get();
    }

    /**
     * Writes a real 8x8 PNG; when bytes is positive the file is then cut or padded to that length,
     * for example 3 * 1048576 in the size-limit test, where only the length matters.
     */
    static File image(int bytes) throws Exception {
        File file = File.createTempFile("idcard", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        if (bytes > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(bytes);
            }
        }
        return file;
    }

    /** Taps an image, checks the chooser it starts and answers it with the file (null: cancelled). */
    static void pick(PreminuMember form, ImageView view, int requestCode, File file) {
        // The click must start an image chooser for result; the request code (101 for the front,
        // 102 for the back in these tests) tells the form which image the answer belongs to.
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("image/*", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A cancelled result carries no data, while an accepted one returns a file: Uri pointing
        // at the temporary file.
        shadowOf(form).receiveResult(started.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Waits for the three plans and for the email prefill, then picks the third plan (1499), both
     * images and "NA" as the employee code, and submits.
     */
    PreminuMember submitValidForm() throws Exception {
        PreminuMember form = openForm();
        // Prefill waits on the states response (see j4), so waiting for the email also waits for
        // the states.
        await(() -> form.planList.size() == 3 && form.edEmail.getText().length() > 0);
        form.plans.setSelection(2);
        pick(form, form.frontImageView, 101, image(0));
        pick(form, form.backImageView, 102, image(0));
        form.ed_empcode.setText("NA");
        form.findViewById(R.id.btn_submit_registration).performClick();
        return form;
    }

    /**
     * Reads the whole file on each call, so it sees the server's latest write; it throws if the
     * kind or the id is absent.
     */
    static JSONObject stored(String kind, String registrationId) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(STORE.toPath()), "UTF-8"))
                .getJSONObject(kind).getJSONObject(registrationId);
    }

    @Test
    public void j1_launcherOpensTheFormBoundInTheAppLocale() throws Exception {
        // Set before the form exists, because the activity's resource configuration is expected to
        // take this language.
        MyApplication.locale = new Locale("gu");
        PreminuMember form = openForm();
        // Every bound view must be non-null, which catches a layout id that no longer matches.
        for (View view : new View[]{form.edUsername, form.edLandmark, form.edPinno, form.edAlternatmob,
                form.edSociety, form.edHoousno, form.ed_area, form.edEmail, form.ed_empcode, form.spinner_stat,
                form.district, form.talukaspin, form.address, form.btn_ok, form.line1, form.line2, form.plans}) {
            assertNotNull(view);
        }
        assertEquals("gu", form.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // States are requested in the locale's language, and the server answers with Gujarati
        // names.
        await(() -> form.stateList.size() == 3);
        assertEquals(Arrays.asList("ગુજરાત", "મહારાષ્ટ્ર", "રાજસ્થાન"), names(form.stateList));
    }

    @Test
    public void j2_locationListsFollowTheSessionAndTheChosenState() throws Exception {
        PreminuMember form = openForm();
        // Talukas come last in the chain of state, district and taluka, so their arrival means all
        // three selections were made from the session's names.
        await(() -> names(form.talukaList).equals(Arrays.asList("Niphad", "Sinnar")));
        assertEquals("Maharashtra", form.spinner_stat.getSelectedItem().toString());
        assertEquals("Nashik", form.district.getSelectedItem().toString());
        // talukaId follows the selected taluka; the expected numbers are the ids the server gives.
        assertEquals(221, form.talukaId);

        // Position 2 is the third state; choosing it must reload both districts and talukas for
        // that state.
        form.spinner_stat.setSelection(2);
        await(() -> names(form.talukaList).contains("Sanganer"));
        assertEquals(Arrays.asList("Jaipur", "Udaipur"), names(form.districtList));
        assertEquals(311, form.talukaId);
    }

    @Test
    public void j3_plansShowRoundedPricesAndTheChosenOneIsTheAmount() throws Exception {
        PreminuMember form = openForm();
        await(() -> form.plans.getCount() == 3);
        // Plan names show the prices rounded to whole numbers.
        assertEquals(Arrays.asList("500", "999", "1499"), names(form.planList));
        form.plans.setSelection(1);
        // Choosing a plan must store its price as the session amount; the value is polled rather
        // than checked once.
        await(() -> "999".equals(form.session.getAmount()));
    }

    @Test
    public void roundHalfAwayRoundsNegativeHalvesAwayFromZero() {
        // Built without setup, so onCreate never runs and no request is sent; roundHalfAway needs
        // no lifecycle.
        PreminuMember form = Robolectric.buildActivity(PreminuMember.class).get();
        // Halves round away from zero on both sides, so -2.5 gives -3, while -0.4 gives 0 and 2.49
        // gives 2 by plain rounding to nearest.
        assertEquals(-3, form.roundHalfAway(-2.5));
        assertEquals(0, form.roundHalfAway(-0.4));
        assertEquals(2, form.roundHalfAway(2.49));
    }

    @Test
    public void j4_memberDetailsArePrefilledOnceStatesArrive() throws Exception {
        PreminuMember form = openForm();
        // The fields are filled only after the states response, so the test waits on the username.
        await(() -> form.edUsername.getText().length() > 0);
        assertEquals("Asha Patel", form.edUsername.getText().toString());
        assertEquals("9876543210", form.edAlternatmob.getText().toString());
        assertEquals("12", form.edHoousno.getText().toString());
        assertEquals("Shanti Nagar", form.edSociety.getText().toString());
        assertEquals("422001", form.edPinno.getText().toString());
        assertEquals("Near temple", form.edLandmark.getText().toString());
        assertEquals("asha@example.com", form.edEmail.getText().toString());
    }

    @Test
    public void j5_pickedImagesBecomeBase64WithPreviewAndCancelChangesNothing() throws Exception {
        PreminuMember form = openForm();
        // A cancelled pick leaves the image at the empty value that signIn set.
        pick(form, form.backImageView, 102, null);
        assertEquals("", PreminuMember.backImage);

        pick(form, form.frontImageView, 101, image(0));
        pick(form, form.backImageView, 102, image(0));
        // Both picks must yield non-empty encoded strings and give each view a preview drawable.
        assertTrue(PreminuMember.frontImage.length() > 0 && PreminuMember.backImage.length() > 0);
        assertNotNull(form.frontImageView.getDrawable());
        assertNotNull(form.backImageView.getDrawable());
    }

    @Test
    public void imageOfThreeMegabytesIsRefusedAndTheEarlierOneKept() throws Exception {
        PreminuMember form = openForm();
        pick(form, form.frontImageView, 101, image(0));
        String earlier = PreminuMember.frontImage;
        // A file of exactly 3 MB (3145728 bytes) is refused, so the limit lies strictly below 3
        // MB.
        pick(form, form.frontImageView, 101, image(3 * 1048576));
        assertEquals("Please select image less then 3 MB!", ShadowToast.getTextOfLatestToast());
        // The refused pick must not overwrite the earlier encoding.
        assertEquals(earlier, PreminuMember.frontImage);
    }

    @Test
    public void validationStopsAtTheFirstBadFieldInOrder() throws Exception {
        PreminuMember form = openForm();
        await(() -> form.edEmail.getText().length() > 0);
        View button = form.findViewById(R.id.btn_submit_registration);
        Runnable submit = () -> {
            button.performClick();
            shadowOf(getMainLooper()).idle(); // ButterKnife's click debounce ends on the main looper
        };
        // All four fields start out bad, and each submit should report only the first bad check,
        // in this order: name, pin code, email, alternate mobile, front image, back image,
        // employee code.
        form.edUsername.setText("");
        form.edPinno.setText("");
        form.edEmail.setText("asha@");
        // Nine digits, one short of the ten-digit number stored in the session.
        form.edAlternatmob.setText("987654321");
        submit.run();
        assertEquals(form.getString(R.string.validename), form.edUsername.getError().toString());
        form.edUsername.setText("Asha");
        submit.run();
        assertEquals(form.getString(R.string.pincode), form.edPinno.getError().toString());
        form.edPinno.setText("422001");
        submit.run();
        assertEquals(form.getString(R.string.valideemail), form.edEmail.getError().toString());
        form.edEmail.setText("asha@example.com");
        submit.run();
        assertEquals(form.getString(R.string.validmobile), form.edAlternatmob.getError().toString());
        form.edAlternatmob.setText("9876543210");
        submit.run();
        assertEquals("Please select Front Image", ShadowToast.getTextOfLatestToast());
        // Any non-empty value passes the image checks, so setting the static fields directly skips
        // the pick.
        PreminuMember.frontImage = "front";
        submit.run();
        assertEquals("Please select Back Image", ShadowToast.getTextOfLatestToast());
        PreminuMember.backImage = "back";
        submit.run();
        assertEquals("Enter Employee ID or write NA", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so a failed validation sends nothing.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void j6_validFormIsRegisteredOnceAndASecondSubmitAlreadyExists() throws Exception {
        PreminuMember form = submitValidForm();
        // Once checkout has logged its options under "Checkout", the registration is expected to
        // be in the store.
        await(() -> !ShadowLog.getLogsForTag("Checkout").isEmpty());
        JSONObject registration = stored("registrations", registrationId);
        // Plan position 2 is the 1499 plan from j3's list.
        assertEquals("1499", registration.getString("MembershipPlan"));
        assertEquals("Aadhaar Card", registration.getString("AddressProof"));
        assertEquals("NA", registration.getString("ReferralCode"));
        assertEquals(PreminuMember.frontImage, registration.getString("FrontImagePath"));

        // A second submit with the same registration id must be answered as a duplicate, and the
        // progress dialog must be closed afterwards.
        form.findViewById(R.id.btn_submit_registration).performClick();
        await(() -> "Already Exist!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j7_unpaidCheckoutRecordsTheFailureAndTellsTheUser() throws Exception {
        submitValidForm();
        await(() -> "Payment failed! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The first Checkout log line is "open " followed by the options JSON, so parsing starts
        // at the first brace.
        String opened = ShadowLog.getLogsForTag("Checkout").get(0).msg;
        JSONObject options = new JSONObject(opened.substring(opened.indexOf('{')));
        // The amount goes to checkout in hundredths: 1499 * 100 = 149900.
        assertEquals(149900, options.getInt("amount"));
        assertEquals("asha@example.com", options.getJSONObject("prefill").getString("email"));
        assertEquals("9876543210", options.getJSONObject("prefill").getString("contact"));
        // The unpaid answer makes the form post a failure, which the server stores with status
        // Failed.
        assertEquals("Failed", stored("payments", registrationId).getString("Status"));
    }

    @Test
    public void j8_paymentSuccessIsRecordedAndShowsTheSuccessPart() throws Exception {
        PreminuMember form = submitValidForm();
        await(() -> "Payment failed! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Checkout never answers paid here, so the success callback is called directly, after the
        // failure has been handled.
        form.onPaymentSuccess("pay_test123");
        await(() -> form.line2.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.line1.getVisibility());
        assertEquals("pay_test123", stored("payments", registrationId).getString("PaymentID"));
    }

    @Test
    public void j9_okOpensHome() {
        PreminuMember form = openForm();
        form.btn_ok.performClick();
        // OK must start HomeActivity, which the test checks by the class name of the next started
        // intent.
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
