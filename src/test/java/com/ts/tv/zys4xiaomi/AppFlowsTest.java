/*
 * User flows are driven through a Device object that launches the app, takes text commands (wait,
 * click, item, type, back) and returns a text dump of the screen. Requests reach the API through
 * the http.proxyPort system property. answerWith points that property at a local server that gives
 * every request one body, or at a closed port. restoreApi puts the original back. Assertions read
 * the dumps, toasts, the top Activity and the last request body.
 */
package com.ts.tv.zys4xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ixvivel.struct2.classes.DeviceUniqueID;
import com.sun.net.httpserver.HttpServer;
import com.ts.tv.zys4xiaomi.search.ui.AboutUsFragmentActivity;
import com.ts.tv.zys4xiaomi.search.ui.QuestionDetailActivity;
import com.ts.tv.zys4xiaomi.search.ui.SearchFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import stubs.Device;

/** What a user does in the app, run on the device stand-in against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowsTest {

	private Device device;
	/**
	 * The proxy port the launched app starts with, saved so restoreApi can send requests back to
	 * the normal API.
	 */
	private String apiPort;
	private HttpServer other;
	/**
	 * Body of the last request the answerWith server received; each request overwrites it.
	 */
	private String request;

	@Before
	public void launch() throws Exception {
		device = new Device();
		device.launch();
		// Read after launch, so it holds the port Device set up.
		apiPort = System.getProperty("http.proxyPort");
	}

	@After
	public void restoreApi() {
		// Also called in the middle of tests to switch back, so it stops the override server as
		// well.
		System.setProperty("http.proxyPort", apiPort);
		if (other != null) {
			other.stop(0);
		}
	}

	/**
	 * Only the screen after the last command is returned; earlier dumps are discarded.
	 */
	private String run(String... commands) {
		String screen = null;
		for (String command : commands) {
			screen = device.command(command);
		}
		return screen;
	}

	/** Sends the app's requests to a server that answers body to all, or to a closed port if null. */
	private void answerWith(String body) throws Exception {
		int port;
		if (body == null) {
			// Port 0 gets a free port, and the socket closes as the try block ends, so connections
			// to it are refused and FinalHttp reports CODE_FAILED.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		} else {
			other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			other.createContext("/", exchange -> {
				request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			other.start();
			port = other.getAddress().getPort();
		}
		// Only connections opened after this point use the new port.
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	/**
	 * At 2.9 s the splash is still on top; at 3.0 s the search screen is showing, with the first
	 * hot keyword in cell 0, and the splash is finishing.
	 */
	@Test
	public void splashOpensTheSearchScreenAfterThreeSeconds() {
		Activity splash = device.top();
		assertTrue(splash instanceof LoadingActivity);
		assertTrue(device.screen().contains("OverflowMenuButton"));
		device.command("wait 2.9");
		assertSame(splash, device.top());
		String screen = device.command("wait 0.1");
		assertTrue(device.top() instanceof SearchFragmentActivity);
		assertTrue(splash.isFinishing());
		assertTrue(screen.contains("view_search_top_btn_search \"搜索\""));
		assertTrue(screen.contains("[0] | 感冒\n"));
	}

	@Test
	public void hotKeywordOpensItsQuestions() {
		// Picking the second keyword replaces the grid with that keyword's question list.
		String screen = run("wait 3", "item fragment_hot_disease_gridview 1");
		assertTrue(screen.contains("[0] | 高血压要终身吃药吗"));
		assertFalse(screen.contains("fragment_hot_disease_gridview"));
		// Recreated with the list on its back stack, the screen shows a new keyword grid.
		device.top().recreate();
		screen = run("wait 0", "item fragment_hot_disease_gridview 0");
		assertTrue(screen.contains("[0] | 感冒发烧三天不退怎么办"));
	}

	/**
	 * No active network leads to the unconnected image through CODE_NO_NETWORK, and a closed port
	 * to the bad-network image through CODE_FAILED. Retrying after the API is restored loads the
	 * keyword grid.
	 */
	@Test
	public void hotKeywordsFailureShowsItsImageAndRetryLoads() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(run("wait 3").contains("net_error_img image ic_net_unconnect_big"));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		answerWith(null);
		assertTrue(run("click net_error_btn").contains("net_error_img image ic_net_bad_big"));
		restoreApi();
		String screen = run("click net_error_btn");
		assertFalse(screen.contains("net_error_img"));
		assertTrue(screen.contains("[0] | 感冒\n"));
	}

	/**
	 * The override server answers HTTP 200, so doPost succeeds and the error comes from the body.
	 * A JSON code other than 200 toasts its msg, and non-JSON toasts a generic message. Neither
	 * shows the error page or leaves the loading image.
	 */
	@Test
	public void answersOtherThan200OrNotJsonToastAndKeepThePage() throws Exception {
		answerWith("{\"code\":503,\"msg\":\"服务器忙\"}");
		String screen = run("wait 3");
		assertTrue(screen.contains("toast: 服务器忙"));
		assertFalse(screen.contains("net_error_img"));
		answerWith("<html>");
		screen = run("type view_search_top_etv_keywords 感冒", "click view_search_top_btn_search");
		assertTrue(screen.contains("toast: 数据维护中，请稍后再试"));
		assertFalse(screen.contains("page_loading_iv_refresh"));
		assertTrue(device.top() instanceof SearchFragmentActivity);
		// Restores the API long enough to get a result list, then breaks it again before a
		// question is opened.
		restoreApi();
		run("click view_search_top_btn_search");
		answerWith("<html>");
		screen = run("item fragment_question_list_listview 0");
		assertTrue(screen.contains("toast: 数据维护中，请稍后再试"));
		assertFalse(screen.contains("page_loading_iv_refresh"));
	}

	/**
	 * The expected body holds the caller's page and count, then the five identity fields in the
	 * order FinalHttp.post adds them, each URL-encoded.
	 */
	@Test
	public void everyRequestCarriesTheDeviceIdAndTheAppsIdentity() throws Exception {
		answerWith("{\"code\":200,\"data\":[]}");
		run("wait 3");
		assertEquals("page=1&count=20&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY&version_code=1&device_id="
				+ DeviceUniqueID.getDeviceUniqueId(RuntimeEnvironment.getApplication()) + "&channel=xiaomi", request);
	}

	/**
	 * A keyword of only spaces is refused with a toast. A real keyword gives 20 rows (0 to 19)
	 * plus a footer at 20.
	 */
	@Test
	public void keywordSearchListsMatchesAndASecondSearchRefreshesThatList() {
		assertTrue(run("wait 3", "type view_search_top_etv_keywords   ", "click view_search_top_btn_search")
				.contains("toast: 请输入搜索关键词"));
		String screen = run("type view_search_top_etv_keywords 感冒", "click view_search_top_btn_search");
		assertTrue(screen.contains("[19] | 感冒流鼻血正常吗 | 2023-10-26 | 感冒擤鼻涕时出了血，需要担心吗？"));
		assertTrue(screen.contains("[20] | 点击加载更多"));
		// The list fragment is kept by tag, so the second search can be checked to refresh the
		// same fragment rather than add a new one.
		Fragment list = device.top().getFragmentManager().findFragmentByTag("searchQuestions");
		screen = run("type view_search_top_etv_keywords 高血压", "click view_search_top_btn_search");
		assertSame(list, device.top().getFragmentManager().findFragmentByTag("searchQuestions"));
		assertTrue(screen.contains("[1] | 高血压能吃鸡蛋吗"));
		// The second keyword's list has two rows and no footer.
		assertFalse(screen.contains("[2]"));
	}

	/**
	 * A failed next page turns the footer into a retry row. Retrying after the restore appends
	 * rows up to index 22, and the footer disappears at the end.
	 */
	@Test
	public void footerLoadsTheNextPageHidesAtTheEndAndRetriesAFailedPage() throws Exception {
		run("wait 3", "item fragment_hot_disease_gridview 0");
		answerWith(null);
		String screen = run("item fragment_question_list_listview 20");
		assertTrue(screen.contains("[20] | 加载失败，点击重试"));
		restoreApi();
		screen = run("item fragment_question_list_listview 20");
		assertTrue(screen.contains("[22] | 感冒冲剂可以天天喝吗"));
		assertFalse(screen.contains("[23]"));
	}

	/**
	 * The qid arrives as the string extra "1". Rows alternate between the asker and the doctor,
	 * whose rows show a 64x64 face bitmap, name and date.
	 */
	@Test
	public void questionDetailShowsHospitalConversationAndLoadsMoreRows() throws Exception {
		String screen = run("wait 3", "item fragment_hot_disease_gridview 0", "item fragment_question_list_listview 0");
		assertEquals("1", device.top().getIntent().getStringExtra("qid"));
		assertEquals("市第一人民医院", text("activity_question_detail_tv_hospital_name"));
		assertEquals("儿科  主治医师", text("activity_question_detail_tv_hospital_info"));
		assertTrue(screen.contains("[0] | 标题：感冒发烧三天不退怎么办\n性别：男"));
		assertTrue(screen.contains("年龄：5\n\n内容：孩子感冒后一直发烧"));
		assertTrue(screen.contains("[1] | image bitmap 64x64 | 王医生 | 第1次回复：请继续观察体温，多喝水，注意休息。 | 2023-11-13"));
		assertTrue(screen.contains("[2] | 第1次追问：今天体温37.8度，还需要注意什么？ | 2023-11-14"));
		assertTrue(screen.contains("[20] | 点击加载更多"));
		// A one-row page keeps the footer, which moves to index 21.
		answerWith("{\"code\":200,\"data\":[{\"type\":1,\"content\":\"还在烧\",\"time\":1700000000}]}");
		assertTrue(run("item activity_question_detail_listview 20").contains("[21] | 点击加载更多"));
		restoreApi();
		screen = run("item activity_question_detail_listview 21");
		assertTrue(screen.contains("[24] | 第12次追问"));
		assertFalse(screen.contains("[25]"));
		// Without doctor info a doctor's row still shows.
		answerWith("{\"code\":200,\"data\":{\"row_num\":2,\"is_ztc\":0,\"status\":0,\"list\":["
				+ "{\"type\":1,\"content\":\"头痛\",\"time\":1700000000},{\"type\":3,\"content\":\"多休息\",\"time\":1700000000}]}}");
		screen = run("back", "item fragment_question_list_listview 1");
		assertTrue(screen.contains("| 多休息 |"));
	}

	/**
	 * A failed first page shows the full error page, while a failed later page keeps the rows and
	 * turns the footer into a retry row.
	 */
	@Test
	public void questionDetailFailuresShowTheErrorPageForTheFirstPageAndTheFooterRetryForTheNext() throws Exception {
		run("wait 3", "item fragment_hot_disease_gridview 0");
		answerWith(null);
		String screen = run("item fragment_question_list_listview 0");
		assertTrue(screen.contains("net_error_img image ic_net_bad_big"));
		assertFalse(screen.contains("page_loading_iv_refresh"));
		restoreApi();
		assertFalse(run("click net_error_btn").contains("net_error_img"));
		answerWith(null);
		screen = run("item activity_question_detail_listview 20");
		assertFalse(screen.contains("net_error"));
		assertTrue(screen.contains("[19] | image bitmap 64x64 | 王医生 | 第10次回复"));
		assertTrue(screen.contains("[20] | 加载失败，点击重试"));
		restoreApi();
		screen = run("item activity_question_detail_listview 20");
		assertTrue(screen.contains("[20] | 第10次追问"));
		// The retried page is appended once, so the follow-up row appears only once in the dump.
		assertEquals(screen.indexOf("第10次追问"), screen.lastIndexOf("第10次追问"));
		assertTrue(screen.contains("[24] | 第12次追问"));
	}

	/**
	 * Without a qid the activity toasts and finishes during create; a qid the API refuses toasts
	 * and returns to the search screen.
	 */
	@Test
	public void questionDetailWithoutAQidOrWithARefusedOneToastsAndCloses() {
		Activity noQid = Robolectric.buildActivity(QuestionDetailActivity.class).create().get();
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
		assertTrue(noQid.isFinishing());
		run("wait 3");
		device.top().startActivity(new Intent(device.top(), QuestionDetailActivity.class).putExtra("qid", "999"));
		String screen = run("wait 0");
		assertTrue(screen.contains("toast: 问题不存在"));
		assertTrue(device.top() instanceof SearchFragmentActivity);
	}

	/**
	 * The disease dialog opens on letter B, and letter G lists its names. Picking one closes the
	 * dialog and searches that name, which follows from DialogDiseaseAdapter sending the clicked
	 * position.
	 */
	@Test
	public void diseaseIndexListsALettersDiseasesAndSearchesTheChosenName() {
		String screen = run("wait 3", "click view_search_top_btn_diseaselist");
		assertTrue(screen.startsWith("[dialog]"));
		assertTrue(screen.contains("dialog_disease_list_rbtn_B \"B\" (checked)"));
		assertTrue(screen.contains("[0] | 白内障\n"));
		screen = run("click dialog_disease_list_rbtn_G");
		assertTrue(screen.contains("[1] | 感冒\n"));
		assertFalse(screen.contains("白内障"));
		screen = run("item dialog_diseases_gridview 1");
		assertNull(device.dialog());
		assertTrue(screen.contains("[0] | 感冒发烧三天不退怎么办"));
	}

	/**
	 * The about page shows its fragment; back finishes it with the push_right_in enter transition.
	 */
	@Test
	public void aboutPageShowsItsFragmentAndBackSlidesOut() {
		String screen = run("wait 3", "click view_search_top_btn_about");
		Activity about = device.top();
		assertTrue(about instanceof AboutUsFragmentActivity);
		assertTrue(screen.contains("TextView \"疾病问答\""));
		run("back");
		assertTrue(about.isFinishing());
		assertEquals(R.anim.push_right_in, shadowOf(about).getPendingTransitionEnterAnimationResourceId());
		assertTrue(device.top() instanceof SearchFragmentActivity);
	}

	/**
	 * Back first closes the dialog, then pops the question list, then asks for a second press
	 * before exiting.
	 */
	@Test
	public void backClosesTheDialogThenPopsTheListThenAsksAgainWithinThreeSeconds() {
		run("wait 3", "item fragment_hot_disease_gridview 0", "click view_search_top_btn_diseaselist");
		String screen = run("back");
		assertNull(device.dialog());
		assertTrue(screen.contains("fragment_question_list_listview"));
		screen = run("back");
		assertTrue(screen.contains("fragment_hot_disease_gridview"));
		assertFalse(screen.contains("toast:"));
		assertTrue(run("back").contains("toast: 再按一次退出应用"));
		// After 3 s the count starts again, so this press asks once more instead of exiting.
		assertTrue(run("wait 3", "back").contains("toast: 再按一次退出应用"));
	}
}
