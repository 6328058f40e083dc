/*
 * Robolectric tests for the profile screen. They cover loading a profile stored on the test server
 * under this device's id, verifying email and mobile by a four-digit OTP in a dialog, saving,
 * server failures, and setting the photo from the gallery or the camera. open() builds the
 * activity and waits until its first load has settled. dialogWith waits until the top dialog holds
 * a given view. enterOtp types one digit per field and presses verify. Each step is driven or
 * checked through the server's otpFor, requests and setFailure.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.post;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.text;
import static com.evmero.ufallalert.TestSupport.type;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class MyprofileActTest {
    private RestServer server;
    /**
     * The device id is the key of stored profiles, and it is also the name of the photo that is
     * fetched back as imei plus ".jpg".
     */
    private String imei;

    @Before
    public void setUp() {
        server = server();
        imei = Utility.getImeiNo(context());
    }

    @Test
    public void aNewDeviceVerifiesItsEmailByOtpAndSavesTheProfile() {
        MyprofileAct activity = open();
        // A device with no stored profile opens with its fields editable.
        assertTrue(activity.findViewById(R.id.firstname).isEnabled());
        type(activity, R.id.firstname, "Ann");
        type(activity, R.id.lastname, "Lee");
        type(activity, R.id.email, "ann@example.org");

        activity.findViewById(R.id.save_myprofile_btn).performClick();
        // Saving before the email is verified is refused with a toast, and no save request is
        // needed.
        assertEquals("Please Verify Email.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.verifyemail).performClick();
        Dialog otp = dialogWith(R.id.otp0);
        // otpFor returns the code the server issued for that address. The wrong attempt picks
        // "1111", or "2222" when the real code is "1111", so it always differs.
        String code = server.otpFor("ann@example.org");
        enterOtp(otp, code.equals("1111") ? "2222" : "1111");
        // The invalid-code marker appears only after the check returns, so it is polled.
        waitFor(() -> otp.findViewById(R.id.invalidotp).getVisibility() == View.VISIBLE);
        enterOtp(otp, code);
        // After a good code, a second dialog with btnsubmit appears; dialogWith waits for it
        // before clicking.
        dialogWith(R.id.btnsubmit).findViewById(R.id.btnsubmit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailverified).getVisibility());

        activity.findViewById(R.id.save_myprofile_btn).performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST saveUserInfo_v2")));
        // The saved body must carry both the typed first name and the verified email flag.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"firstName\":\"Ann\"") && r.contains("\"emailVerified\":\"true\"")));
        waitFor(() -> "Ann".equals(SessionManager.getInstance(context()).getStringData("userfirstname")));
    }

    @Test
    public void theStoredProfileLoadsAndTheMobileIsVerifiedByOtp() {
        // The stored names are lowercase, and the screen is expected to show them capitalized, as
        // the wait below shows.
        post("saveUserInfo_v2", "{\"imei\":\"" + imei + "\",\"firstName\":\"ann\",\"lastName\":\"lee\",\"email\":\"ann@example.org\","
                + "\"emailVerified\":\"true\",\"countryCode\":\"+91\",\"mobileNumber\":\"9876543210\",\"mobileVerified\":\"false\"}");
        MyprofileAct activity = open();
        waitFor(() -> text(activity, R.id.firstname).equals("Ann"));
        assertEquals("ann@example.org", text(activity, R.id.email));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailverified).getVisibility());

        // Edit mode must be on before the mobile verify link is used.
        activity.findViewById(R.id.edit_myprofile_btn).performClick();
        activity.findViewById(R.id.verifymobile).performClick();
        Dialog otp = dialogWith(R.id.otp0);
        enterOtp(otp, server.otpFor("9876543210"));
        dialogWith(R.id.btnsubmit).findViewById(R.id.btnsubmit).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobileverified).getVisibility());
    }

    @Test
    public void aStoredProfileWithoutMobileOrEmailTakesBothTyped() {
        // The stored profile has only names, so typing a mobile and an email must bring up a
        // verify link for each.
        post("saveUserInfo_v2", "{\"imei\":\"" + imei + "\",\"firstName\":\"ann\",\"lastName\":\"lee\"}");
        MyprofileAct activity = open();
        waitFor(() -> text(activity, R.id.firstname).equals("Ann"));
        activity.findViewById(R.id.edit_myprofile_btn).performClick();

        type(activity, R.id.edit_mobile_number, "9876543210");
        type(activity, R.id.email, "ann@example.org");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.verifymobile).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verifyemail).getVisibility());
    }

    @Test
    public void aSaveTheServerFailsSaysSoAndKeepsTheFormOpenAndTheStoredNameUnchanged() {
        MyprofileAct activity = open();
        type(activity, R.id.firstname, "Ann");
        type(activity, R.id.lastname, "Lee");
        type(activity, R.id.email, "ann@example.org");
        activity.findViewById(R.id.verifyemail).performClick();
        Dialog otp = dialogWith(R.id.otp0);
        enterOtp(otp, server.otpFor("ann@example.org"));
        dialogWith(R.id.btnsubmit).findViewById(R.id.btnsubmit).performClick();
        // The failure is switched on only after the OTP check, so that only the save and the
        // upload below fail.
        server.setFailure(500);

        activity.findViewById(R.id.save_myprofile_btn).performClick();
        // A failed save shows the server error toast and leaves the save button enabled for a
        // retry.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.servererrormsg)));
        assertTrue(activity.findViewById(R.id.save_myprofile_btn).isEnabled());

        // Clearing the toasts makes the next wait match the upload's error rather than the save's.
        ShadowToast.reset();
        activity.findViewById(R.id.img_ufall_alert_add_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.servererrormsg)));
        assertTrue(activity.findViewById(R.id.firstname).isEnabled());
        // Neither request succeeded, so the session first name is still empty.
        assertEquals("", SessionManager.getInstance(context()).getStringData("userfirstname"));
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraBecomesTheProfilePictureAndShowsOnReopening() {
        MyprofileAct activity = open();
        type(activity, R.id.firstname, "Ann");
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.img_ufall_alert_add_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/5");
        // Gives the content resolver bytes for the picked image, so the screen can read the photo.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // A gallery pick is stored in the session as the image uri string.
        assertEquals(photo.toString(), SessionManager.getInstance(context()).getStringData("profilepic"));
        // The upload must report a profilePic path that starts with "/".
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST saveUserInfo_v2") && r.contains("\"profilePic\":\"/")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_ufall_alert_edit_icon).getVisibility());

        // A fresh screen has to fetch the photo by device id and show it as a bitmap, not the
        // default user icon.
        ImageView reopened = open().findViewById(R.id.img_ufall_alert_my_profile);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET " + imei + ".jpg")) && reopened.getDrawable() instanceof BitmapDrawable
                && shadowOf(reopened.getDrawable()).getCreatedFromResId() != R.drawable.user_icon_new);

        // A camera activity is registered for the capture action, so the capture intent has an app
        // that resolves it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.img_ufall_alert_edit_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        // The camera button first asks for the camera permission. The test grants it and delivers
        // the result by hand, since Robolectric does not answer permission requests on its own.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera returns no data, so the screen must use its own file; the stored path ends in
        // ".jpg".
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(SessionManager.getInstance(context()).getStringData("profilepic").endsWith(".jpg"));

        activity.findViewById(R.id.img_ufall_alert_edit_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        // A later gallery pick replaces the camera path in the session.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), SessionManager.getInstance(context()).getStringData("profilepic"));

        MyprofileAct recreated = open();
        // A fresh screen gets a capture result it never asked for, as after being recreated, and
        // it must still show the edit icon.
        recreated.onActivityResult(MyprofileAct.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.img_ufall_alert_edit_icon).getVisibility());
    }

    /** The dialog on top once it is the one holding the view. */
    private static Dialog dialogWith(int id) {
        // Polls because dialogs can open after asynchronous work, and a dialog that is already
        // open may not yet be the one holding the view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The wait ends when email verification is enabled, as on a new device, or when a stored first
     * name has been filled in.
     */
    private static MyprofileAct open() {
        MyprofileAct activity = Robolectric.buildActivity(MyprofileAct.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.verifyemail).isEnabled() || !text(activity, R.id.firstname).isEmpty());
        return activity;
    }



    /**
     * The code must have at least four characters, since substring takes character i for field i.
     * A shorter code throws before verify is pressed.
     */
    private static void enterOtp(Dialog dialog, String code) {
        int[] fields = {R.id.otp0, R.id.otp1, R.id.otp2, R.id.otp3};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        dialog.findViewById(R.id.verify_btn).performClick();
    }
}
