/*
 * Exercises the agent's device-finding screens against the test server's state: browsing floors to
 * device lists, searching by code, typing a code and scanning QR codes. Each test logs in or
 * deliberately does not, launches a screen and drives its views. It then checks which activity was
 * started next and with what extras, which dialog message appeared, or what changed in the server
 * state. The QR tests render a code into a bitmap with ZXing and pass it straight to the scanner
 * fragment's decodeFrame, so no camera image is involved.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilelor.agent.activity.BlowerDetailsActivity;
import com.prilelor.agent.activity.DeviceDetailsActivity;
import com.prilelor.agent.activity.DeviceEditActivity;
import com.prilelor.agent.activity.DeviceListActivity;
import com.prilelor.agent.activity.DeviceSeachActivity;
import com.prilelor.agent.activity.FinDeviceActivity;
import com.prilelor.agent.activity.InputNumActivity;
import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.PointListActivity;
import com.prilelor.agent.activity.ZxingActivity;
import com.prilelor.agent.utils.Preferences;

import org.junit.Test;
import org.lqos.zxing.activity.QRCodeFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class FindDeviceTest extends AppTest {

    /**
     * Returns the RecyclerView inside the PullToLoadView with the given id once its adapter has at
     * least one item. The layout pass afterwards lets findViewHolderForAdapterPosition return
     * holders instead of null, so callers can click rows.
     */
    private static RecyclerView listOf(android.app.Activity activity, int id) {
        RecyclerView list = ((PullToLoadView) activity.findViewById(id)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(activity.getWindow().getDecorView());
        return list;
    }

    /**
     * Yields null when no alert dialog is current, for example right after
     * ShadowAlertDialog.reset(). A waitFor comparing against a message therefore stays false until
     * a dialog appears.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void floorsLeadToTheirDevicesAndEachOpensItsDetails() throws Exception {
        loginAsAgent();
        // Gives the second device in the server state status 5 before any screen loads; the two
        // status counts asserted further down depend on this edit.
        server.state().getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("status", 5);
        // The school extras are reused below: with deviceType "1" a device row opens
        // DeviceDetailsActivity, and after switching to "3" the same floor path ends at
        // BlowerDetailsActivity.
        Intent school = new Intent().putExtra("mSchoolId", "1").putExtra("title", "第一中学").putExtra("deviceType", "1");
        PointListActivity floors = launch(PointListActivity.class, school);
        RecyclerView floorList = listOf(floors, R.id.list);
        assertEquals(2, floorList.getAdapter().getItemCount());
        floorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        DeviceListActivity devices = follow(DeviceListActivity.class);
        RecyclerView deviceList = listOf(devices, R.id.list);
        assertEquals(2, deviceList.getAdapter().getItemCount());
        // One device is counted in each of the two status counters shown above the list.
        assertEquals("空闲：1", text(devices.mContentView, R.id.kong_count));
        assertEquals("故障：1", text(devices.mContentView, R.id.error_count));
        deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = waitForStart();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20001", details.getStringExtra("code"));

        // Mutating the same Intent before relaunching keeps the school id and title, so only the
        // device type differs between the two halves of this test.
        school.putExtra("deviceType", "3");
        RecyclerView blowerFloors = listOf(launch(PointListActivity.class, school), R.id.list);
        blowerFloors.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView blowers = listOf(follow(DeviceListActivity.class), R.id.list);
        blowers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(BlowerDetailsActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    /**
     * Fills the search box and fires IME_ACTION_SEARCH on it directly, since there is no soft
     * keyboard in Robolectric. Setting the shadow's current focus makes the activity's
     * getCurrentFocus return the box for any code that reads it while handling the action.
     */
    private static void search(DeviceSeachActivity activity, String code) {
        EditText edit = activity.findViewById(R.id.doSeach);
        edit.setText(code);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsADeviceByCodeAndKeepsTheSixLatestSearches() throws Exception {
        loginAsAgent();
        DeviceSeachActivity activity = launch(DeviceSeachActivity.class);
        // Searches seven unknown codes, 99991 to 99997, and each must show the failure dialog. The
        // reset clears the latest dialog, so the next pass waits for a new one instead of matching
        // the previous message.
        for (int i = 1; i <= 7; i++) {
            search(activity, "9999" + i);
            waitFor(() -> "查询失败 ! ".equals(dialogMessage()));
            ShadowAlertDialog.reset();
        }
        // The history is read from preferences under "saveSearChBeans" as a JSON string array, and
        // the "[]" default turns a missing key into an empty array. After seven searches it holds
        // six entries, with the newest, 99997, first.
        String[] history = new Gson().fromJson(Preferences.getInstance().getString("saveSearChBeans", "[]"), String[].class);
        assertEquals(6, history.length);
        assertEquals("99997", history[0]);

        // Code 20001 exists on the server, so the same box now opens its details with the code
        // passed as the "code" extra.
        search(activity, "20001");
        Intent details = waitForStart();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20001", details.getStringExtra("code"));
    }

    /**
     * There is no loginAsAgent call, so the search runs without a session and the login screen is
     * expected to start instead of a result.
     */
    @Test
    public void aSearchWhileLoggedOutOpensLogin() {
        DeviceSeachActivity activity = launch(DeviceSeachActivity.class);
        search(activity, "20001");
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void aTypedCodeOpensItsDeviceAndAnUnknownOneFails() throws Exception {
        // Tries two codes with different outcomes: 30001 opens BlowerDetailsActivity, while 88888
        // is unknown and shows the same failure dialog as an unknown search.
        loginAsAgent();
        InputNumActivity input = launch(InputNumActivity.class);
        type(input.mContentView, R.id.number, "30001");
        click(input.mContentView, R.id.sure);
        assertEquals(BlowerDetailsActivity.class.getName(), waitForStart().getComponent().getClassName());

        input = launch(InputNumActivity.class);
        type(input.mContentView, R.id.number, "88888");
        click(input.mContentView, R.id.sure);
        waitFor(() -> "查询失败 ! ".equals(dialogMessage()));
    }

    /**
     * Encodes the text as a 200 by 200 QR matrix and paints every pixel opaque black for a set
     * module and opaque white otherwise. BitMatrix.get takes x then y, the same order as setPixel,
     * so the image is not transposed.
     */
    private static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return frame;
    }

    /**
     * Grants the camera permission before launching so that ZxingActivity adds its scanner
     * fragment. The fragment is returned once it can be found under the tag "QRCodeFragment".
     */
    private static QRCodeFragment scanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZxingActivity zxing = launch(ZxingActivity.class);
        waitFor(() -> zxing.getFragmentManager().findFragmentByTag("QRCodeFragment") != null);
        return (QRCodeFragment) zxing.getFragmentManager().findFragmentByTag("QRCodeFragment");
    }

    @Test
    public void scanningAnUnboundDeviceBindsIt() throws Exception {
        loginAsAgent();
        // Code 20009 belongs to a device that is not yet bound, so the scan leads to
        // FinDeviceActivity, which shows the unbound status.
        scanner().decodeFrame(qrFrame("20009"));
        FinDeviceActivity found = follow(FinDeviceActivity.class);
        assertEquals("未绑定", text(found.mContentView, R.id.deviceStatus));
        click(found.mContentView, R.id.sumit);
        // The edit screen opens once, with oopType "1", when the device is bound.
        Intent edit = waitForStart();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("oopType"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Binding must have written vendorId 1 into the device at index 6 of the server's devices
        // array.
        assertEquals(1, server.state().getAsJsonArray("devices").get(6).getAsJsonObject().get("vendorId").getAsInt());
    }

    @Test
    public void scanningABoundDeviceOpensItsDetailsAndAnUnknownCodeFails() throws Exception {
        loginAsAgent();
        // A bound code goes straight to DeviceDetailsActivity, without the intermediate
        // FinDeviceActivity screen.
        scanner().decodeFrame(qrFrame("20001"));
        assertEquals(DeviceDetailsActivity.class.getName(), waitForStart().getComponent().getClassName());

        QRCodeFragment scanner = scanner();
        ZxingActivity zxing = (ZxingActivity) scanner.getActivity();
        // Each click on data_record toggles the label of the sumit view: the first click shows
        // close_light and the second restores open_light.
        click(zxing.mContentView, R.id.data_record);
        assertEquals(zxing.getString(R.string.close_light), text(zxing.mContentView, R.id.sumit));
        click(zxing.mContentView, R.id.data_record);
        assertEquals(zxing.getString(R.string.open_light), text(zxing.mContentView, R.id.sumit));

        // A code the server does not know produces a dialog that quotes the scanned text after a
        // fixed prefix.
        scanner.decodeFrame(qrFrame("77777"));
        waitFor(() -> "不识别此二维码 ： 77777".equals(dialogMessage()));
    }

    @Test
    public void withTheCameraDeniedNoScannerIsAdded() {
        // Without a granted permission, launching requests CAMERA. Answering request code 1 with
        // PERMISSION_DENIED must leave the fragment manager without a scanner fragment.
        ZxingActivity zxing = launch(ZxingActivity.class);
        assertEquals(Manifest.permission.CAMERA, shadowOf(zxing).getLastRequestedPermission().requestedPermissions[0]);
        zxing.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> true);
        assertNull(zxing.getFragmentManager().findFragmentByTag("QRCodeFragment"));
    }
}
