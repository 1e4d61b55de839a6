package com.draledor.londoncab.ui.account.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Job 11 (without a new photo): the edited name and e-mail reach the server and the stored customer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class EditProfileActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void savesTheEditedProfile() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = screen.findViewById(ViewIds.afterEditFirstName_TextView);
        EditText email = screen.findViewById(ViewIds.afterEditEmail_TextView);
        assertEquals("Nadia Kamel", name.getText().toString());

        name.setText(" ");
        screen.findViewById(ViewIds.eidtprofile_saveButton).performClick();
        assertEquals(screen.getString(app.resources2.StringResources2.edit_profile_empty_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        name.setText("Nadia K. Hassan");
        email.setText("nadia.hassan@example.com");
        screen.findViewById(ViewIds.eidtprofile_saveButton).performClick();
        Host.settle();
        assertTrue(screen.isFinishing());
        assertEquals("Nadia K. Hassan", PreferencesHandler.loadCustomer().getCustomerName());
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Nadia K. Hassan", stored.get("customer_name").getAsString());
        assertEquals("nadia.hassan@example.com", stored.get("email").getAsString());
    }

    @Test
    public void aCroppedPhotoIsUploadedWithTheProfile() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        screen.findViewById(ViewIds.afterEditProfile).performClick();
        android.content.Intent cropper = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        java.io.File picture = new java.io.File(screen.getCacheDir(), "cropped.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        java.nio.file.Files.write(picture.toPath(), bytes);
        android.net.Uri uri = android.net.Uri.fromFile(picture);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(cropper, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT,
                        new com.canhub.cropper.CropImage.ActivityResult(uri, uri, null, new float[8], new android.graphics.Rect(), 0, new android.graphics.Rect(), 1)));
        screen.findViewById(ViewIds.eidtprofile_saveButton).performClick();
        Host.settle();
        assertTrue(screen.isFinishing());
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        byte[] uploaded = new URL(stored.get("customer_image").getAsString()).openStream().readAllBytes();
        org.junit.Assert.assertArrayEquals(bytes, uploaded);
    }
}
