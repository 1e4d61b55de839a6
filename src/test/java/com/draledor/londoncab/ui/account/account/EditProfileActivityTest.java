/*
 * Edits a registered customer's profile through EditProfileActivity and checks the result in both
 * the stored customer and the server's record. The record is fetched over plain HTTP from the
 * customer's check endpoint and unwrapped from its data field. Each test signs up through
 * LoginActivityTest.registered(), saves the customer so the screen has one to show, builds the
 * screen and acts on it. It then waits with Host.settle() and checks that the screen finished. The
 * photo test drives the cropper by hand: it starts the crop intent the screen sent, picks the
 * gallery, returns a small PNG, crops, and passes the cropper's result back to the screen.
 */
package com.draledor.londoncab.ui.account.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImageActivity;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** The edited name and e-mail, and a photo cut in the cropper, reach the server and the stored customer. */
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
        // The screen is filled from the saved customer.
        assertEquals("Nadia Kamel", name.getText().toString());

        // A name holding only a space counts as empty: saving shows the empty-name toast and the
        // screen stays open.
        name.setText(" ");
        screen.findViewById(ViewIds.eidtprofile_saveButton).performClick();
        assertEquals(screen.getString(app.resources2.StringResources.edit_profile_empty_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        name.setText("Nadia K. Hassan");
        email.setText("nadia.hassan@example.com");
        screen.findViewById(ViewIds.eidtprofile_saveButton).performClick();
        // settle lets the update request complete before the screen and the record are checked.
        Host.settle();
        assertTrue(screen.isFinishing());
        assertEquals("Nadia K. Hassan", PreferencesHandler.loadCustomer().getCustomerName());
        // The server's record is read directly, so what was sent is checked independently of the
        // app's parsing.
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Nadia K. Hassan", stored.get("customer_name").getAsString());
        assertEquals("nadia.hassan@example.com", stored.get("email").getAsString());
    }

    @Test
    public void savingWithoutABirthDateSendsNone() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Saves without touching anything, so no birth date has been picked.
        Host.tap(screen.findViewById(ViewIds.eidtprofile_saveButton));
        Host.settle();
        assertTrue(screen.isFinishing());
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        // Passes when date_of_birth is absent or JSON null; the record itself is shown as the
        // failure message.
        assertFalse(stored.toString(), stored.has("date_of_birth") && !stored.get("date_of_birth").isJsonNull());
    }

    @Test
    public void aCroppedPhotoIsUploadedWithTheProfile() throws Exception {
        Host.install();
        Customer customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Host.tap(screen.findViewById(ViewIds.afterEditProfile));
        // Tapping the photo starts the cropper. Its intent is replayed into a real
        // CropImageActivity because Robolectric only records started activities.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();

        // the cropper asks for the source: the gallery, whose picker hands back a small picture
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Looks up the gallery option by its label rather than assuming its position in the list.
        int gallery = 0;
        while (!cropper.getString(com.canhub.cropper.R.string.pick_image_gallery).equals(sources.getItemAtPosition(gallery))) {
            gallery++;
        }
        sources.performItemClick(sources.getChildAt(gallery), gallery, gallery);
        Intent picker = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A 40x30 blue PNG written to the cache directory is returned as the picker's RESULT_OK
        // data, as a file Uri.
        File picture = new File(cropper.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.settle();

        // The crop menu item finishes the cropper. Its result code and intent are then delivered
        // to the edit screen under the original crop intent.
        Host.tap(cropper.findViewById(com.canhub.cropper.R.id.crop_image_menu_crop));
        Host.settle();
        assertTrue(cropper.isFinishing());
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Host.tap(screen.findViewById(ViewIds.eidtprofile_saveButton));
        Host.settle();
        assertTrue(screen.isFinishing());
        JsonObject stored = JsonParser.parseString(new String(new URL(Host.server().url() + "/API.V4/api/v1.0/customers/"
                + customer.getMobile() + "/check").openStream().readAllBytes(), UTF_8)).getAsJsonObject().getAsJsonObject("data");
        // The uploaded image URL in the record is downloaded and must match, byte for byte, the
        // file whose path the stored customer now holds.
        byte[] uploaded = new URL(stored.get("customer_image").getAsString()).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(new File(PreferencesHandler.loadCustomer().getCustomerImage()).toPath()), uploaded);
    }
}
