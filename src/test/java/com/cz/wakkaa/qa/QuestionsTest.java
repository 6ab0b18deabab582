/*
 * Robolectric tests drive paid questions: the home screen's answer tab, the question detail,
 * answering by voice, refusing and playing an answer. signIn logs in and grants recording and
 * storage permissions before each test. Loads that finish later are awaited with
 * StubServerRule.waitFor. Server state is read back as JSON through question(), or changed
 * directly through post(), which calls the stub's HTTP endpoints with the session header. Helpers
 * find each list page by its "typeAnswer" argument, lay out lists so their rows exist, and walk
 * view trees to find text and tap it.
 */
package com.cz.wakkaa.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.wakkaa.R;
import com.cz.wakkaa.StubServerRule;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.live.bean.LeanAskListBean;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.AQDetailActivity;
import com.cz.wakkaa.ui.home.AnswerManageActivity;
import com.cz.wakkaa.ui.home.HomeActivity;
import com.cz.wakkaa.ui.home.fragment.AnswerFragment;
import com.cz.wakkaa.ui.home.fragment.AnswerListFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Paid questions: the answer tab of the home screen, the question detail, answering by voice,
 * refusing and playing an answer, against the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Kept so post can send the session id, and so the retry test can put the login back after
     * clearing it.
     */
    private LoginResp login;

    @Before
    public void signIn() throws Exception {
        login = stub.login();
        // Recording needs RECORD_AUDIO, and the recordings are written under external storage, so
        // these permissions are granted before any screen is built.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void answerTabListsByStateAndTheDetailsResultUpdatesTheRow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tabLayout), "问答");
        // A state of -1 makes find skip the argument check, so the first AnswerFragment found is
        // returned.
        AnswerFragment answers = find(home.getSupportFragmentManager().getFragments(), AnswerFragment.class, -1);
        View tabs = answers.getView().findViewById(R.id.tab_layout);
        // Page 0 lists every question; names() gives "nick state" for each item in adapter order,
        // so the assertion fixes both the order and the states.
        RecyclerView all = rows(answers, 0);
        StubServerRule.waitFor(() -> all.getAdapter().getItemCount() == 6);
        assertEquals("[晨跑小王 1, 大力 1, 晨跑小王 1, 瑜伽爱好者 2, 增肌ing 3, 小鹿 4]", names(all));
        // texts() ends each visible TextView with '|', so "|30分钟前|" matches a whole label rather
        // than part of a longer one.
        assertTrue(texts(row(all, 0)).contains("解答后可获得69.90元"));
        assertTrue(texts(row(all, 0)).contains("|30分钟前|"));
        click(tabs, "待回答");
        // Each state tab has its own list page that loads on its own, so each is awaited by its
        // own item count.
        StubServerRule.waitFor(() -> rows(answers, 1).getAdapter().getItemCount() == 3);
        click(tabs, "已回答");
        StubServerRule.waitFor(() -> rows(answers, 2).getAdapter().getItemCount() == 1);
        assertEquals("[瑜伽爱好者 2]", names(rows(answers, 2)));

        click(tabs, "全部");
        // Tapping the first row starts the detail for q6; the detail is built from that intent so
        // it receives the "id" extra.
        row(all, 0).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("q6", open.getStringExtra("id"));
        AQDetailActivity detail = Robolectric.buildActivity(AQDetailActivity.class, open).setup().get();
        StubServerRule.waitFor(() -> text(detail, R.id.tv_name).equals("晨跑小王"));
        detail.findViewById(R.id.refuse_answer_btn).performClick();
        StubServerRule.waitFor(() -> text(detail, R.id.refuse_answer_btn).equals("已拒绝"));
        // Going back sets the detail's result. Robolectric does not pass results between
        // separately built activities, so the result is handed to home by hand, and the row must
        // show the refusal without a reload.
        detail.onBackPressed();
        Shadows.shadowOf(home).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(detail).getResultIntent());
        assertTrue(texts(row(all, 0)).contains("已拒绝"));
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyListShowsItsPlaceholder() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tabLayout), "问答");
        AnswerFragment answers = find(home.getSupportFragmentManager().getFragments(), AnswerFragment.class, -1);
        click(answers.getView().findViewById(R.id.tab_layout), "待回答");
        RecyclerView waiting = rows(answers, 1);
        StubServerRule.waitFor(() -> waiting.getAdapter().getItemCount() == 3);
        // The three waiting questions are refused straight on the server, so the waiting list is
        // empty on its next load.
        for (String id : new String[]{"q1", "q5", "q6"}) {
            post("tr/question/refuse_answer?questionId=" + id);
        }
        // The waiting page is the AnswerListFragment with state 1 among the answer fragment's
        // child fragments; its view holds both the refresh layout and the placeholder.
        View page = find(answers.getChildFragmentManager().getFragments(), AnswerListFragment.class, 1).getView();
        pull(page.findViewById(R.id.swipe_refresh));
        StubServerRule.waitFor(() -> texts(page).contains("暂时还没有提问哦～"));
    }

    @Test
    public void detailShowsAskerQuestionPricePrivacyAndState() {
        // q6 is a private question, so the listen-price field stays hidden while the record button
        // is shown.
        AQDetailActivity detail = detail("q6");
        assertEquals("问题详情", text(detail, R.id.tv_title));
        assertEquals("私密", text(detail, R.id.tv_privacy));
        assertEquals("待回答", text(detail, R.id.tv_answer_type));
        assertEquals("解答后可获得69.90元", text(detail, R.id.tv_cost_money));
        assertTrue(text(detail, R.id.tv_content).contains("13900001111"));
        assertTrue(text(detail, R.id.tv_content).contains("1990-01-02"));
        assertTrue(text(detail, R.id.tv_content).contains("#体态评估"));
        assertFalse(detail.findViewById(R.id.input_et).isShown());
        assertEquals("拒绝回答", text(detail, R.id.refuse_answer_btn));
        assertTrue(detail.findViewById(R.id.iv_record).isShown());
    }

    @Test
    public void answerByVoiceUploadsTheRecordingAndTheServerHoldsIt() throws Exception {
        // The typed price "19.99" is later held by the server as 1999, a hundredfold.
        AQDetailActivity detail = detail("q1");
        ((TextView) detail.findViewById(R.id.input_et)).setText("19.99");
        View record = detail.findViewById(R.id.iv_record);
        // The first recording of 2 seconds switches the label to its playback prompt; tapping
        // record again then plays it back and changes the label.
        File first = record(detail, 2);
        assertEquals("点击试听", text(detail, R.id.tv_click_record));
        record.performClick();
        assertEquals("点击暂停试听", text(detail, R.id.tv_click_record));
        // Cancelling asks for confirmation; after the submit tap the confirm button is hidden
        // until a new recording exists.
        detail.findViewById(R.id.v_cancel_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertFalse(detail.findViewById(R.id.v_confirm_record).isShown());
        // The second recording must be a new file, and it is the one that gets uploaded.
        File second = record(detail, 3);
        assertFalse(first.equals(second));

        // Confirming uploads and answers, then finishes the screen with RESULT_OK and the updated
        // bean, whose state is 2.
        detail.findViewById(R.id.v_confirm_record).performClick();
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
        LeanAskListBean result = (LeanAskListBean) Shadows.shadowOf(detail).getResultIntent()
                .getSerializableExtra(LeanAskListBean.class.getSimpleName());
        assertEquals(2, result.state);
        JsonObject q1 = question("q1");
        assertEquals(2, q1.get("state").getAsInt());
        // The server holds state 2, the price in hundredths (19.99 gives 1999) and the 3-second
        // duration of the second recording.
        assertEquals(1999, q1.get("readAmount").getAsInt());
        JsonObject resource = q1.getAsJsonObject("resource");
        assertEquals(3, resource.get("duration").getAsInt());
        assertTrue(Files.readAllBytes(second.toPath()).length > 0);
        // The stored upload must equal the second recording byte for byte, which shows the
        // cancelled first file was not sent.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(second.toPath()),
                stub.server.storedFile(resource.get("url").getAsString())));
    }

    @Test
    public void aPrivateQuestionIsAnsweredWithoutTheHiddenListenPrice() throws Exception {
        AQDetailActivity detail = detail("q6");
        // No price is typed here, yet the answer succeeds, because q6 hides the price field.
        record(detail, 3);
        detail.findViewById(R.id.v_confirm_record).performClick();
        StubServerRule.waitFor(detail::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, question("q6").get("state").getAsInt());
    }

    @Test
    public void answeringNeedsARecordingAndAPrice() throws Exception {
        AQDetailActivity detail = detail("q1");
        // The confirm button is hidden until a recording exists.
        assertFalse(detail.findViewById(R.id.v_confirm_record).isShown());
        record(detail, 2);
        detail.findViewById(R.id.v_confirm_record).performClick();
        // With a recording but no price, confirm only shows a toast; no dialog shows that no
        // request was started.
        assertEquals("请设置偷听价格", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void refusalOfTheServerReachesTheScreen() throws Exception {
        AQDetailActivity detail = detail("q1");
        // The question is refused on the server first, while the screen still shows it as open, so
        // the tap's request fails and the server's message must reach the toast.
        post("tr/question/refuse_answer?questionId=q1");
        detail.findViewById(R.id.refuse_answer_btn).performClick();
        StubServerRule.waitFor(() -> "该问题已拒绝".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answeredAndRefusedQuestionsShowNoAnswerOrRefuseControls() {
        // requests run where they are sent, so a refusal's reply would be queued when the tap returns
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        // q2 is answered and q4 is refused; neither shows the record or price controls, and only
        // q2 shows its play image.
        for (String id : new String[]{"q2", "q4"}) {
            AQDetailActivity detail = detail(id);
            assertFalse(detail.findViewById(R.id.iv_record).isShown());
            assertFalse(detail.findViewById(R.id.input_et).isShown());
            assertEquals(id.equals("q2") ? "已回答" : "已拒绝", text(detail, R.id.refuse_answer_btn));
            assertEquals(id.equals("q2"), detail.findViewById(R.id.play_gif_iv).isShown());
            detail.findViewById(R.id.refuse_answer_btn).performClick();
            // Idling the main looper runs anything the tap posted, so a toast count of 0 means the
            // tap showed nothing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ShadowToast.shownToastCount());
            detail.onBackPressed();
            // Nothing changed, so going back leaves RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(detail).getResultCode());
        }
    }

    @Test
    public void playingAnAnswerAdvancesItsProgress() {
        String url = stub.server.baseUrl() + "files/audio/answer-q2.mp3";
        // The answer's URL is registered with a duration of 6000 ms, which gives the progress
        // bar's maximum of 6.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(6000, 0));
        AQDetailActivity detail = detail("q2");
        ProgressBar progress = detail.findViewById(R.id.progressbar);
        String remaining = text(detail, R.id.time_account_tv);
        assertEquals(6, progress.getMax());
        detail.findViewById(R.id.play_gif_iv).performClick();
        // After 1.5 s of playback the progress reads 2 and the remaining-time label has changed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, progress.getProgress());
        assertFalse(remaining.equals(text(detail, R.id.time_account_tv)));
        // The second tap pauses playback, so 3 s more of looper time leaves the progress at 2.
        detail.findViewById(R.id.play_gif_iv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, progress.getProgress());
    }

    @Test
    public void answerManageOpensOnTheAskedTypeAndSwitchesTypes() {
        // The launch intent carries 2, so the screen opens on page 2, the one with one answered
        // question.
        Intent intent = AnswerManageActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 2);
        AnswerManageActivity manage = Robolectric.buildActivity(AnswerManageActivity.class, intent).setup().get();
        assertEquals("问答管理", text(manage, R.id.tv_title));
        List<Fragment> pages = manage.getSupportFragmentManager().getFragments();
        RecyclerView answered = find(pages, AnswerListFragment.class, 2).getView().findViewById(R.id.rv);
        StubServerRule.waitFor(() -> answered.getAdapter().getItemCount() == 1);
        assertEquals("[瑜伽爱好者 2]", names(answered));
        assertTrue(texts(row(answered, 0)).contains("膝盖疼还能深蹲吗？"));
        // Switching to the waiting tab loads page 1; its three items are awaited before the names
        // are compared.
        click(manage.findViewById(R.id.tab_layout), "待回答");
        RecyclerView waiting = find(pages, AnswerListFragment.class, 1).getView().findViewById(R.id.rv);
        StubServerRule.waitFor(() -> waiting.getAdapter().getItemCount() == 3);
        assertEquals("[晨跑小王 1, 大力 1, 晨跑小王 1]", names(waiting));
    }

    @Test
    public void aRefusedListShowsTheMessageAndRetryLoadsIt() {
        // Clearing the saved login makes the list request fail with the stub's message, which is
        // shown as a toast. The page then shows a retry text, which loads all six questions once
        // the login is put back.
        AccountManager.getInstance().saveLoginResp(null);
        Intent intent = AnswerManageActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 0);
        AnswerManageActivity manage = Robolectric.buildActivity(AnswerManageActivity.class, intent).setup().get();
        StubServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("session expired, please log in", ShadowToast.getTextOfLatestToast());
        View page = find(manage.getSupportFragmentManager().getFragments(), AnswerListFragment.class, 0).getView();
        AccountManager.getInstance().saveLoginResp(login);
        click(page, "点击重试");
        RecyclerView all = page.findViewById(R.id.rv);
        StubServerRule.waitFor(() -> all.getAdapter().getItemCount() == 6);
        assertTrue(all.isShown());
    }

    // ---- helpers ----

    private AQDetailActivity detail(String id) {
        // The detail is built with the question id as its "id" extra; an empty name label means
        // the question has not loaded yet, so returning after it fills means the screen is ready.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AQDetailActivity.class).putExtra("id", id);
        AQDetailActivity detail = Robolectric.buildActivity(AQDetailActivity.class, intent).setup().get();
        StubServerRule.waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    /** Records for the given seconds with the recorder stand-in and stops; returns the file. */
    private File record(Activity detail, int seconds) {
        // Files already present are listed first so the new recording can be told apart from them;
        // when the directory cannot be listed, the list is empty.
        File dir = Environment.getExternalStorageDirectory();
        List<String> before = java.util.Arrays.asList(dir.list() == null ? new String[0] : dir.list());
        detail.findViewById(R.id.iv_record).performClick();
        // The first tap starts recording, and idling the main looper for the given seconds lets
        // the recording run that long.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        File mp3 = null;
        for (String name : dir.list()) {
            // Any new .mp3 is taken, and the last one in list order wins. If none appears, mp3
            // stays null and the length check fails with an exception.
            if (name.endsWith(".mp3") && !before.contains(name)) {
                mp3 = new File(dir, name);
            }
        }
        File recording = mp3;
        StubServerRule.waitFor(() -> recording.length() > 0);
        // The file is registered with ShadowMediaPlayer at the same length in milliseconds, so
        // later taps can play it back; the second tap stops the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        detail.findViewById(R.id.iv_record).performClick();
        return mp3;
    }

    private void post(String path) throws Exception {
        // The stub reads the session from the X-Session header; the empty body has no media type.
        // The response is closed without checking its status.
        Request request = new Request.Builder().url(stub.server.baseUrl() + path).header("X-Session", login.session.id)
                .post(RequestBody.create(null, new byte[0])).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    private JsonObject question(String id) {
        // state("questions") gives the stub's questions as a JSON array; the first object whose id
        // matches is returned, and an unknown id fails the test with that id.
        for (JsonElement q : JsonParser.parseString(stub.server.state("questions")).getAsJsonArray()) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return q.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The fragment of the type among these; for a question list, the one of that state. */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, int state) {
        for (Fragment f : fragments) {
            // A fragment of the right type with no arguments throws here. getInt returns 0 for a
            // missing key, so such a fragment matches state 0.
            if (type.isInstance(f) && (state < 0 || f.getArguments().getInt("typeAnswer") == state)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /**
     * The list pages live in the answer fragment's child fragment manager, not in the activity's.
     */
    private static RecyclerView rows(AnswerFragment answers, int state) {
        return find(answers.getChildFragmentManager().getFragments(), AnswerListFragment.class, state)
                .getView().findViewById(R.id.rv);
    }

    private static View row(RecyclerView rv, int position) {
        // The list is measured and laid out at a fixed 480x2000 because view holders exist only
        // for laid-out rows. A position outside what fits returns a null holder and fails with
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data rather than from views, so every item counts, laid
        // out or not.
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            names.add(((LeanAskListBean) o).user.nick + " " + ((LeanAskListBean) o).state);
        }
        return names.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible views are read, and a hidden group skips its whole subtree. For example, a
        // visible layout holding texts "a" and "b" gives "a|b|".
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the clickable view around the text shown within root. */
    private static void click(View root, String text) {
        // A text that is not found yields null and fails at the loop. Otherwise the walk climbs to
        // the nearest clickable ancestor, so a tab label's tap lands on its tab view.
        View v = findText(root, text);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The always-true condition runs whatever waitFor does before checking once, right after
        // each tap.
        StubServerRule.waitFor(() -> true);
    }

    private static View findText(View view, String text) {
        // The match is on exact text, depth first, in child order, and the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags down on the refresh layout and lets go, as a pull to refresh. Its spinner reports the
     * refresh when its view animation ends on a drawn frame, which Robolectric does not draw: the
     * end of that animation is called here.
     */
    private static void pull(ViewGroup view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The drag starts at y=10 and moves down in 30-pixel steps to y=600 over 700 ms, far
        // enough to pass the point where letting go starts a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // onAnimationEnd is protected on View, so it is reached by reflection; it is called only
        // on children with a pending animation, which is how the spinner is found.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getAnimation() != null) {
                end.invoke(view.getChildAt(i));
            }
        }
    }
}
