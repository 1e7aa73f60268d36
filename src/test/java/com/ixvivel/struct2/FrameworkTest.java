/*
 * Robolectric tests for device id fallback and end-to-end image loading from memory, disk, local
 * files and HTTP. The image tests start a load, then poll while idling the main looper so
 * FinalBitmap's posted results land. They then check either the resource the drawable came from or
 * the size of the bitmap shown.
 */
package com.ixvivel.struct2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ixvivel.struct2.bitmap.FinalBitmapManager;
import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ixvivel.struct2.bitmap.download.LocalFileDownloader;
import com.ixvivel.struct2.classes.DeviceUniqueID;
import com.sun.net.httpserver.HttpServer;
import com.ts.tv.zys4xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * The resource ids passed to display(); assertions compare them with the drawable's
	 * created-from resource id.
	 */
	private static final int LOADING = R.drawable.ic_loading, FAIL = R.drawable.ic_net_bad_big;

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Expects the phone id first. When the phone id is rejected, as the second id and UNKNOWN are,
	 * the MAC is used lowercased without colons. With no MAC either, a stored value of "id" plus
	 * 30 hex digits is returned.
	 */
	@Test
	public void deviceIdFallsBackFromThePhoneIdToTheMacToAStoredRandomId() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("AA:BB:CC:DD:EE:FF");
		// The Wi-Fi info is installed before any lookup, so the MAC is ready once the phone id is
		// rejected.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(phone).setDeviceId("861234567890123");
		assertEquals("861234567890123", DeviceUniqueID.getDeviceUniqueId(app));
		shadowOf(phone).setDeviceId("8600000000000000");
		assertEquals("aabbccddeeff", DeviceUniqueID.getDeviceUniqueId(app));
		shadowOf(phone).setDeviceId("UNKNOWN");
		assertEquals("aabbccddeeff", DeviceUniqueID.getDeviceUniqueId(app));
		shadowOf(wifi).setMacAddress(null);
		String stored = DeviceUniqueID.getDeviceUniqueId(app);
		assertTrue(stored.matches("id[0-9a-f]{30}"));
		// The same value on a second call shows the random id is stored, not regenerated.
		assertEquals(stored, DeviceUniqueID.getDeviceUniqueId(app));
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each turn so the posted
	 * callback runs. It stops once the drawable is no longer the loading resource and returns
	 * quietly on timeout, leaving the assertions to fail.
	 */
	private static void awaitLoad(ImageView view) throws InterruptedException {
		for (int i = 0; i < 250 && shadowOf(view.getDrawable()).getCreatedFromResId() == LOADING; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The cast fails if a resource image is shown instead of a bitmap.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void localImagesAreBoundedCachedInMemoryAndOnDiskAndFailToTheFailImage() throws Exception {
		// A 1000x500 PNG on local storage is the source image for the local instance.
		File source = new File(app.getFilesDir(), "big.png");
		try (FileOutputStream out = new FileOutputStream(source)) {
			Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File disk = BitmapCommonUtils.getDiskCacheDir(app, FinalBitmapManager.IMG_LOCAL);
		// Clearing first starts the test with an empty disk directory and a new manager.
		FinalBitmapManager.getFinalBitmapManager(app).clearFinalBitmapManager();
		FinalBitmapManager manager = FinalBitmapManager.getFinalBitmapManager(app);
		FinalBitmap local = manager.getFinalBitmap(FinalBitmapManager.IMG_LOCAL);

		// A row recycled to an empty url keeps the fail image when the older load lands.
		ImageView recycled = new ImageView(app);
		// The loading image appears synchronously, before the pool thread starts.
		local.display(recycled, source.getPath(), LOADING, FAIL);
		assertEquals(LOADING, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		// The empty url shows FAIL at once and re-points the view, so the first load's result must
		// be dropped when it arrives.
		local.display(recycled, "", LOADING, FAIL);
		// Waits for the first load to write its disk file. The sleep that follows gives it time to
		// post its result before the looper is idled.
		for (int i = 0; i < 250 && disk.list().length == 0; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FAIL, shadowOf(recycled.getDrawable()).getCreatedFromResId());

		ImageView fromMemory = new ImageView(app);
		// The same url again is a memory hit, so the bitmap is already shown with no waiting.
		local.display(fromMemory, source.getPath(), LOADING, FAIL);
		// The test expects the local instance to cap width at twice the screen width; a height of
		// half that shows the 2:1 ratio is kept.
		int bound = 2 * app.getResources().getDisplayMetrics().widthPixels;
		assertEquals(bound, shown(fromMemory).getWidth());
		assertEquals(bound / 2, shown(fromMemory).getHeight());

		// With the source deleted and a new FinalBitmap whose memory cache is empty, only the
		// shared disk directory can supply this image.
		source.delete();
		FinalBitmap fresh = new FinalBitmap(app);
		fresh.configDiskCachePath(disk.getPath());
		fresh.configDownlader(new LocalFileDownloader());
		fresh.init();
		ImageView fromDisk = new ImageView(app);
		fresh.display(fromDisk, source.getPath(), LOADING, FAIL);
		awaitLoad(fromDisk);
		assertEquals(bound, shown(fromDisk).getWidth());
		ImageView missing = new ImageView(app);
		// An absent file has no disk entry and its fetch fails, so FAIL replaces the loading
		// image.
		fresh.display(missing, new File(app.getFilesDir(), "none.png").getPath(), LOADING, FAIL);
		awaitLoad(missing);
		assertEquals(FAIL, shadowOf(missing.getDrawable()).getCreatedFromResId());

		// Clearing empties the disk directory, and the next getFinalBitmapManager returns a
		// different instance.
		manager.clearFinalBitmapManager();
		assertEquals(0, disk.list().length);
		assertNotEquals(manager, FinalBitmapManager.getFinalBitmapManager(app));
	}

	@Test
	public void smallImagesAreFetchedOverHttpAndSampledWithinTheirBound() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 1000x1000 PNG is served by a local HTTP server on an ephemeral port.
		Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			ImageView face = new ImageView(app);
			FinalBitmapManager.getFinalBitmapManager(app).getFinalBitmap(FinalBitmapManager.IMG_SMALL)
					.display(face, "http://127.0.0.1:" + server.getAddress().getPort() + "/face.png", LOADING, FAIL);
			awaitLoad(face);
			// Power-of-two sampling leaves the width above half the bound, and scaling lands on
			// the bound itself, so either path passes.
			int bound = app.getResources().getDisplayMetrics().widthPixels / 3;
			assertTrue(shown(face).getWidth() <= bound && shown(face).getWidth() > bound / 2);
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}
}
