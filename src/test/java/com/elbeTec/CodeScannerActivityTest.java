/*
 * Runs CodeScannerActivity on Robolectric's camera. The camera permission, the flash feature and
 * one back-facing camera are registered before the activity is built. openedCamera waits until the
 * preview has a size, then reaches the android Camera through the camera instance's manager,
 * because the tests feed frames and read flash modes on that Camera directly. Camera work runs off
 * the main thread, so every check after an action goes through Host.await, which keeps the main
 * looper turning until the condition holds.
 */
package com.elbeTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.camera.CameraManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scanner on Robolectric's camera, a back camera with a torch. */
@RunWith(RobolectricTestRunner.class)
public class CodeScannerActivityTest {
    private ActivityController<CodeScannerActivity> controller;
    private CodeScannerActivity scanner;
    private CameraPreview preview;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Registered before setup, because the activity opens a camera while it starts up.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        controller = Robolectric.buildActivity(CodeScannerActivity.class).setup();
        scanner = controller.get();
        preview = scanner.barcodeView.getBarcodeView();
    }

    private Camera openedCamera() throws InterruptedException {
        assertTrue(Host.await(() -> preview.getPreviewSize() != null));
        // getCameraManager is called by reflection because it isn't public; its Camera is the one
        // whose shadow takes the preview frames.
        CameraManager manager = ReflectionHelpers.callInstanceMethod(preview.getCameraInstance(), "getCameraManager");
        return manager.getCamera();
    }

    @Test
    public void aCodeSeenByTheCameraIsKeptForThePageAndTheScannerCloses() throws Exception {
        Camera camera = openedCamera();
        // The preview's texture becomes available, as the display gives it one.
        TextureView texture = (TextureView) preview.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // The listener is called by hand, as nothing else in the test tells the preview that its
        // surface exists.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        assertTrue(Host.await(preview::isPreviewActive));

        // A preview frame (NV21) with a QR code in its middle.
        int width = preview.getPreviewSize().width;
        int height = preview.getPreviewSize().height;
        // The code is half the shorter side and centred. For example, 640x480 gives side 240,
        // placed from x 200 and y 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode("7891000100103", BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by an interleaved chroma plane half its size, so
        // width*height*3/2 bytes; for 640x480 that is 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 leaves the chroma neutral; the luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int codeX = x - (width - side) / 2;
                int codeY = y - (height - side) / 2;
                boolean dark = codeX >= 0 && codeY >= 0 && codeX < side && codeY < side && code.get(codeX, codeY);
                // Only the luma plane is written: 0 for dark modules, 255 everywhere else.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame is fed again on every poll, since one frame alone may not be decoded; the loop
        // ends once the activity finishes after a result.
        assertTrue(Host.await(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scanner.isFinishing();
        }));
        // The decoded text is kept under codigoItem in the CODIGO_PRODUTO preferences.
        assertEquals("7891000100103", scanner.getSharedPreferences("CODIGO_PRODUTO", 0).getString("codigoItem", null));
    }

    @Test
    public void theFlashButtonSwitchesTheTorchAndItsIcon() throws Exception {
        Camera camera = openedCamera();
        // Lists TORCH as supported on the opened camera before the first click.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        ImageButton flash = scanner.findViewById(0x7f0a00d3);
        assertTrue(flash.isEnabled());
        flash.performClick();
        // torchEnabled changes at once on click, while the camera's flash mode follows
        // asynchronously, hence the await.
        assertTrue(scanner.torchEnabled);
        assertTrue(Host.await(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())));
        // The icon is identified by the resource id its drawable was created from, with one id for
        // on and another for off.
        assertEquals(0x7f0800a0, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertTrue(Host.await(() -> Camera.Parameters.FLASH_MODE_OFF.equals(camera.getParameters().getFlashMode())));
        assertEquals(0x7f08009f, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // Where the torch can't be reached, the flag stays as it was.
        scanner.barcodeView = null;
        flash.performClick();
        assertFalse(scanner.torchEnabled);
        assertEquals("Erro ao acessar o flash", ShadowToast.getTextOfLatestToast());

        // Only a fresh activity built after the flash feature is cleared shows the button
        // disabled; the first activity is not rebuilt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ImageButton noFlash = Robolectric.buildActivity(CodeScannerActivity.class).setup().get().findViewById(0x7f0a00d3);
        assertFalse(noFlash.isEnabled());
    }

    @Test
    public void theCancelButtonClosesTheScanner() {
        // The cancel button only has to finish the activity.
        scanner.findViewById(0x7f0a005c).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theCameraFollowsTheScreensLifecycle() throws Exception {
        // The status view is hidden from the start.
        assertEquals(View.GONE, scanner.barcodeView.getStatusView().getVisibility());
        assertNotNull(openedCamera());
        controller.pause();
        // Pausing closes the camera, and resuming opens a camera instance again.
        assertTrue(Host.await(preview::isCameraClosed));
        controller.resume();
        assertTrue(Host.await(() -> preview.getCameraInstance() != null && !preview.isCameraClosed()));
        // Saving state is expected to finish the scanner. Pause, stop and destroy then take the
        // activity through the rest of its lifecycle within this test.
        controller.saveInstanceState(new Bundle());
        assertTrue(scanner.isFinishing());
        controller.pause().stop().destroy();
    }
}
