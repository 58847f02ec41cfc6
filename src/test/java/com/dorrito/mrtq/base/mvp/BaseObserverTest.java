/*
 * Checks how BaseObserver routes two kinds of failed control-config request: an answer carrying
 * Code 1, and an HTTP error status. Each test subscribes to getControlConfig on the io scheduler,
 * observes on the main thread, and keeps what the observer's callbacks receive in local arrays.
 * Results arrive on Robolectric's main looper, so each test idles that looper in a polling loop of
 * up to ten seconds before asserting. A fresh StubServer is started before every test and stopped
 * after it.
 */
package com.dorrito.mrtq.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrito.mrtq.bean.ControlConfigBean;
import com.dorrito.mrtq.http.api.ApiRetrofit;
import com.dorrito.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A Code 1 answer of the app's server goes to the observer's onError with the server's Msg. */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.startAndPointApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void codeOneReachesOnErrorWithTheServersMessage() throws Exception {
        // Records the view callbacks in call order, so the final assertion also proves that
        // neither dialog nor error text reached the view and that onSuccess never ran.
        List<String> calls = new ArrayList<>();
        BaseView view = new BaseView() {
            public void onDialogError(String msg) { calls.add("dialog " + msg); }
            public void showError(String msg) { calls.add("error " + msg); }
            // showLoading records nothing, so the assertion below does not check whether loading
            // was shown.
            public void showLoading() { }
            public void hideLoading() { calls.add("hide"); }
        };
        // A one-element array lets the anonymous observer write a result that the test thread
        // reads back; null means no answer has arrived yet.
        String[] error = new String[1];
        // The first assertion shows the server rejects this channel with Code 1 and a Msg that
        // names the channel.
        ApiRetrofit.getInstance().getApiService().getControlConfig("no_such_channel")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ControlConfigBean>(view) {
                    @Override
                    public void onSuccess(BaseModel<ControlConfigBean> model) {
                        calls.add("success");
                    }

                    @Override
                    public void onError(String msg) {
                        error[0] = msg;
                    }
                });
        long end = System.currentTimeMillis() + 10_000;
        // Ends as soon as either callback has run, or after ten seconds. Idling the main looper
        // delivers the observeOn(mainThread) emission, and the sleep gives the io thread time to
        // finish the request.
        while (error[0] == null && !calls.contains("success") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("未知渠道:no_such_channel", error[0]);
        // Only hide was recorded: the loading view was hidden, and neither showError nor
        // onDialogError was called, even though the overridden onError received the message.
        assertEquals("[hide]", calls.toString());
    }

    @Test
    public void anHttpErrorStatusGivesTheNetworkMessage() throws Exception {
        // every path of this base answers 404
        System.setProperty("mrtq.server", server.baseUrl() + "/missing");
        String[] error = new String[1];
        ApiRetrofit.getInstance().getApiService().getControlConfig("mrtq_vivo")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ControlConfigBean>(null) {
                    @Override
                    public void onSuccess(BaseModel<ControlConfigBean> model) {
                        error[0] = "success";
                    }

                    @Override
                    public void onError(String msg) {
                        error[0] = msg;
                    }
                });
        long end = System.currentTimeMillis() + 10_000;
        // onSuccess writes "success", so an unexpected success also ends the wait and then fails
        // the assertion, showing that text.
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The base is restored before asserting, so later tests in this JVM see the server's own
        // base even if the assertion below fails.
        System.setProperty("mrtq.server", server.baseUrl());
        // The HTTP error status reaches onError as this fixed network message rather than as a
        // server Msg.
        assertEquals("网络超时，请连接网络重试", error[0]);
    }
}
