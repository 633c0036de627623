/*
 * Drives YLinkSdk end to end under Robolectric against YLinkServer, reading each callback's
 * answers in arrival order through Answers. setUp starts the server, builds a fresh activity,
 * installs the SDK with ids g1 and a1, waits for the install answer, and then sets the VIP token,
 * so each test begins installed and holding vip-1's token. Tests run in name order because a
 * storage permission granted in l06 stays granted for later tests such as l07, where grantIfAsked
 * clicks only if a dialog is showing. Image and log tests answer the SDK's permission dialog and
 * gallery picker themselves through click and pick.
 */
package cn.evmevex.ylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import cn.evmevex.ylink.base.ICallback;
import cn.evmevex.ylink.base.YLinkSdk;
import cn.evmevex.ylink.base.entity.Channel;
import cn.evmevex.ylink.base.support.Logger;
import cn.evmevex.ylink.base.support.picker.GalleryProxyActivity;
import cn.evmevex.ylink.impl.network.SdkRpcProvider;
import io.grpc.ManagedChannel;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.host.Gallery;
import stubs.ylink.YLinkServer;
import testutil.Await;

/** The chat jobs through YLinkSdk as YyrhSdkManager calls them, against YLinkServer. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the permission grant outlives a test
public class YLinkSdkTest {
    /**
     * Both tokens come from the same server for the same ids and differ in user id and last
     * argument; l05 shows that history is refused for the token issued with 0.
     */
    private static final String VIP = YLinkServer.issueToken("g1", "a1", "vip-1", 1);
    private static final String PLAYER = YLinkServer.issueToken("g1", "a1", "player-1", 0);
    /**
     * The SDK is a process-wide singleton, so its installed state carries from one test into the
     * next; this is why setUp accepts any answer starting with "0#SDK", which covers both the
     * first-install and the repeat-install message.
     */
    private final YLinkSdk sdk = YLinkSdk.getInstance();
    private Activity activity;

    /** Every answer a callback got, as "code#result". */
    static final class Answers implements ICallback {
        /**
         * Callbacks may arrive on SDK threads while the test thread polls and removes entries,
         * hence the concurrent list.
         */
        final List<String> all = new CopyOnWriteArrayList<>();

        @Override
        public void onResult(int code, String result) {
            all.add(code + "#" + result);
        }

        /**
         * Blocks until at least one answer is queued, then removes the oldest, so successive calls
         * return answers in the order onResult received them; a test expecting two answers must
         * call it twice.
         */
        String next() {
            Await.until(() -> !all.isEmpty());
            return all.remove(0);
        }
    }

    @Before
    public void setUp() {
        YLinkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answers installed = new Answers();
        sdk.install(activity, "g1", "a1", installed);
        assertTrue(installed.next().startsWith("0#SDK"));
        sdk.setToken(VIP);
    }

    @Test
    public void l01_installAndRobotConfiguration() {
        Answers a = new Answers();
        sdk.install(activity, "g1", "a1", a);
        // setUp has already installed with the same ids, so this install answers 0 with the
        // already-initialized message and does not initialize again.
        assertEquals("0#SDK已初始化成功，不再执行初始化逻辑", a.next());
        sdk.getRobotNavConf(activity, a);
        assertTrue(a.next().contains("\"nav_title\":\"常见问题\""));
        sdk.getRobotFaqConf(activity, a);
        assertTrue(a.next().contains("\"faq_miss_count\":2"));
        sdk.getRobotKfInfo(activity, a);
        assertTrue(a.next().contains("\"nickname\":\"小链\""));
        sdk.getRobotTransformConf(activity, a);
        assertTrue(a.next().contains("转人工"));
    }

    @Test
    public void l02_emptyTokenIsRefused() {
        sdk.resetToken();
        Answers a = new Answers();
        sdk.getKfInfo(activity, Channel.VIP_CHANNEL, a);
        // Code -2 is the refusal for the token cleared by resetToken.
        assertEquals("-2#令牌不能为空", a.next());
    }

    @Test
    public void l03_vipChannelPushesAndHeartbeat() throws Exception {
        Answers pushed = new Answers();
        // Server pushes reach the register callback: 2003 once connected, then 2000 with the text
        // of each agent message.
        sdk.registerVipChannel(activity, pushed);
        assertEquals("2003#连接成功", pushed.next());
        // Waits until the server sees vip-1 online before the agent speaks, so agentSay has a
        // connection to deliver to; it returns whether the message went out.
        Await.until(() -> YLinkServer.isOnline("vip-1", 0));
        assertTrue(YLinkServer.agentSay("vip-1", 0, "您好，请问有什么可以帮您"));
        assertEquals("2000#您好，请问有什么可以帮您", pushed.next());

        Answers a = new Answers();
        sdk.unregisterVipChannel(activity, a);
        assertEquals("0#断开通道成功", a.next());
        // A second unregister finds no channel and answers -3 instead of 0.
        sdk.unregisterVipChannel(activity, a);
        assertEquals("-3#聊天通道未建立", a.next());
        // a deliberate disconnect is not reported to the register callback
        Thread.sleep(300);
        Await.until(() -> true);
        assertTrue(pushed.all.toString(), pushed.all.isEmpty());
    }

    @Test
    public void l04_publicChannelAndText() throws Exception {
        Answers pushed = new Answers();
        sdk.registerPubChannel(activity, pushed);
        // On the public channel the first push is 2014 rather than the VIP channel's 2003.
        assertEquals("2014#客服已接入", pushed.next());
        Answers a = new Answers();
        sdk.sendText(activity, "公共频道 hello", Channel.PUB_CHANNEL, a);
        assertEquals("0#消息发送成功", a.next());
        sdk.getHistoryMsg(activity, 1, 100, a);
        // the agent was ready, so the text is not a pre-message
        assertTrue(a.next().matches(".*\"content\":\"公共频道 hello\",\"content_type\":0,[^}]*\"pre_msg\":0.*"));
        sdk.unregisterPubChannel(activity, a);
        assertEquals("0#断开通道成功", a.next());
        // nor on the public channel
        Thread.sleep(300);
        Await.until(() -> true);
        assertTrue(pushed.all.toString(), pushed.all.isEmpty());
    }

    @Test
    public void l04b_registerAgainAfterStreamErrorClosesOldChannels() throws Exception {
        // A token the server rejects makes both streams fail, giving one -3 answer each on the
        // shared callback.
        sdk.setToken("bad-token");
        Answers pushed = new Answers();
        sdk.registerVipChannel(activity, pushed);
        sdk.registerPubChannel(activity, pushed);
        assertEquals("-3#令牌无效", pushed.next());
        assertEquals("-3#令牌无效", pushed.next());
        // Reads the gRPC channels SdkRpcProvider holds in its private fields connectChannel and
        // pubChannel before registering again; the assertion then shows that registering again
        // shuts both down.
        ManagedChannel vip = rpcChannel("connectChannel"), pub = rpcChannel("pubChannel");
        sdk.registerVipChannel(activity, pushed);
        sdk.registerPubChannel(activity, pushed);
        assertTrue(vip.isShutdown() && pub.isShutdown());
        // Drains the two answers to the second registration without checking them.
        pushed.next();
        pushed.next();
    }

    @Test
    public void l05_historyIsForVipOnly() {
        Answers a = new Answers();
        // With the token issued with 0, history is refused with -1 for this user type.
        sdk.setToken(PLAYER);
        sdk.getHistoryMsg(activity, 1, 100, a);
        assertEquals("-1#不支持的用户类型", a.next());
    }

    @Test
    public void l06_sendImageRules() throws Exception {
        // Registers the Gallery content provider so the URIs from Gallery.uri(file) resolve when
        // the picker returns them.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        Answers a = new Answers();
        sdk.sendImage(activity, Channel.VIP_CHANNEL, a);
        // The first sendImage asks for permission through a dialog; denying it answers -4.
        click("ylink_btn_deny");
        assertEquals("-4#权限被拒绝", a.next());

        sdk.sendImage(activity, Channel.VIP_CHANNEL, a);
        // After the grant, later sendImage calls go straight to the picker with no dialog, which
        // is why no further click follows.
        click("ylink_btn_grant");
        // A 16-byte .gif is refused by type with -1003.
        pick(image("a.gif", 16));
        assertEquals("-1003#图片类型异常", a.next());

        sdk.sendImage(activity, Channel.VIP_CHANNEL, a);
        // 5 << 20 is 5 × 1,048,576 = 5,242,880 bytes, exactly 5 MiB, and is already refused with
        // -1001, so a file of exactly that size counts as too big.
        pick(image("big.png", 5 << 20));
        assertEquals("-1001#图片大小超过5M,请重新上传", a.next());

        sdk.sendImage(activity, Channel.VIP_CHANNEL, a);
        pick(image("small.png", 16));
        String sent = a.next();
        // A 16-byte .png passes; the answer is the sent message as JSON with content_type 1, its
        // file_size and its local path.
        assertTrue(sent, sent.matches("0#\\{.*\"content_type\":1,.*\"file_size\":16,.*\"path\":\".*small.png\"}"));
    }

    @Test
    public void l07_sendLogsRecentAndUntilDay() throws Exception {
        File logs = activity.getExternalFilesDir("logs");
        // Writes one log file into the app's external logs folder for the SDK to collect.
        Files.write(new File(logs, "game.log").toPath(), "boot ok".getBytes(StandardCharsets.UTF_8));
        Answers a = new Answers();
        sdk.sendLogRecentDay(activity, logs.getAbsolutePath(), 1, Channel.VIP_CHANNEL, a);
        // A dialog appears only if the permission was not granted earlier in the run, which
        // depends on test order.
        grantIfAsked();
        // Logs are sent as a message with content_type 3 whose path points at an upload.zip.
        assertTrue(a.next().matches("0#\\{.*\"content_type\":3,.*\"path\":\".*upload.zip\"}"));
        // the copied logs are gone, so the next upload does not send them again
        assertTrue(!new File(activity.getExternalFilesDir("/ylink/cache/log"), "game.log").exists());
        sdk.sendLogUntilDay(activity, logs.getAbsolutePath(), 1, Channel.VIP_CHANNEL, a);
        // The second variant is checked only by the fixed content text of its log message.
        assertTrue(a.next().contains("\"content\":\"发送日志\""));
    }

    @Test
    public void l08_qualityReview() {
        Answers a = new Answers();
        sdk.sendQualityReview(activity, 5, "session-9", Channel.VIP_CHANNEL, a);
        assertEquals("0#客服质量评价发送成功", a.next());
    }

    @Test
    public void l10_kfInfo() {
        Answers a = new Answers();
        sdk.getKfInfo(activity, Channel.VIP_CHANNEL, a);
        // With setUp's VIP token, the answer starts with the kf_id and nickname from the server.
        assertTrue(a.next().startsWith("0#{\"kf_id\":\"kf\",\"nickname\":\"专属客服\""));
    }

    @Test
    public void l11_vipChannelStatus() {
        // A user id used by no other test, so its channel status starts at 0 whatever ran before;
        // the update turns it to 1.
        sdk.setToken(YLinkServer.issueToken("g1", "a1", "vip-11", 1));
        Answers a = new Answers();
        sdk.getVipChannelStatus(activity, a);
        assertEquals("0#{\"status\":0}", a.next());
        sdk.updateVipChannelStatus(activity, a);
        assertEquals("0#更新验证状态成功", a.next());
        sdk.getVipChannelStatus(activity, a);
        assertEquals("0#{\"status\":1}", a.next());
    }

    @Test
    public void l13_robotFaqOnPublicTextWithoutChannel() throws Exception {
        // As a player with a robot callback registered, public-channel text goes to the robot
        // search instead of the send callback, which stays empty (checked at the end); no channel
        // is registered here.
        sdk.setToken(PLAYER);
        Answers robot = new Answers();
        Answers sent = new Answers();
        sdk.registerRobotMessageCallback(robot);
        sdk.sendText(activity, "忘记密码了", Channel.PUB_CHANNEL, sent);
        sdk.sendText(activity, "充值", Channel.PUB_CHANNEL, sent);
        // Two searches in quick succession: the rate-limit answer -2001 arrives before the list
        // that answers the other search.
        assertEquals("-2001#搜索机器人问题频次过高", robot.next());
        assertTrue(robot.next().matches("0#\\{\"list\":\\[\\{\"id\":1,.*"));
        // Waits more than one second so the next search is not rate-limited.
        Thread.sleep(1100);
        sdk.sendText(activity, "天气怎么样", Channel.PUB_CHANNEL, sent);
        assertEquals("-1#搜索机器人问题失败", robot.next());
        Thread.sleep(1100);
        sdk.sendText(activity, "天气怎么样", Channel.PUB_CHANNEL, sent);
        // The same text searched again after another pause answers -2000 instead of the -1 it got
        // the first time.
        assertEquals("-2000#搜索机器人问题失败", robot.next());
        assertTrue(sent.all.isEmpty());
        sdk.unregisterRobotMessageCallback();
    }

    @Test
    public void l14_chatViewEvents() {
        // These calls give no answer; the test waits until the server has recorded both event
        // names.
        sdk.onShowVipChatView(activity);
        sdk.onDismissPubChatView(activity);
        Await.until(() -> YLinkServer.events().containsAll(List.of("on_show_vip_chat_view", "on_dismiss_pub_chat_view")));
    }

    @Test
    public void l15_logger() {
        List<String> lines = new CopyOnWriteArrayList<>();
        // Routes SDK log lines into the list; Logger.INSTANCE is cleared straight after the call
        // so later tests do not write into it, and because the check follows with no wait, the
        // line must already be logged when getKfInfo returns.
        sdk.setLogger(lines::add);
        sdk.getKfInfo(activity, Channel.VIP_CHANNEL, new Answers());
        Logger.INSTANCE.setLogger(null);
        assertTrue(lines.contains("YLinkSdkImpl getKfInfo..."));
    }

    @Test
    public void l16_releaseThenInstallAgain() {
        // After release, calls answer -1 as not installed, and the next install gets the
        // first-install message instead of the repeat one.
        sdk.release(activity);
        Answers a = new Answers();
        sdk.getKfInfo(activity, Channel.VIP_CHANNEL, a);
        assertEquals("-1#SDK初始化失败或未初始化", a.next());
        sdk.install(activity, "g1", "a1", a);
        assertEquals("0#SDK初始化成功", a.next());
    }

    private static ManagedChannel rpcChannel(String name) throws Exception {
        // Reads a private field of the SdkRpcProvider singleton through reflection.
        Field f = SdkRpcProvider.class.getDeclaredField(name);
        f.setAccessible(true);
        return (ManagedChannel) f.get(SdkRpcProvider.Companion.getInstance());
    }

    private void click(String id) {
        // Clicks a view by resource id in the most recent dialog, after asserting that the dialog
        // is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    private void grantIfAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) click("ylink_btn_grant");
    }

    private File image(String name, long size) throws Exception {
        // setLength sizes the file without writing any content; the size and file name are what
        // the image checks see.
        File f = new File(activity.getCacheDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    /** The gallery answers GalleryProxyActivity's pick with this file. */
    private void pick(File file) {
        // sendImage has started GalleryProxyActivity; the helper builds it from that intent,
        // asserts that it asks for a pick on the external images URI, and returns RESULT_OK
        // carrying the file's Gallery URI.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryProxyActivity picker = Robolectric.buildActivity(GalleryProxyActivity.class, start).create().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.uri(file)));
    }
}
