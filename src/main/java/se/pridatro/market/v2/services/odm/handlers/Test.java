/*
 * The OnOdmMessage handler for "TestReq" messages. The PendingIntent overload drops the caller and
 * delegates to the String overload with a null package. That overload parses data through the
 * OdmContext and emits one TestResp, whose pv is the wracVersion argument as received.
 */
package se.pridatro.market.v2.services.odm.handlers;

import android.app.PendingIntent;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.services.odm.OdmContext;
import se.pridatro.market.v2.services.odm.OnOdmMessage;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

/**
 * Answers a TestReq so a partner app can check that it reaches the store: the reply echoes the
 * request's msg and names the protocol version the store received.
 */
public class Test implements OnOdmMessage {

  public static final String REQ = "TestReq";

  @Inject
  public Test() {
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, PendingIntent pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // The cast chooses the String overload; a bare null would match both onMessage overloads and
    // would not compile.
    return onMessage(context, (String) null, wracVersion, odmMessage, data, experimental);
  }

  @Override
  public Observable<Object> onMessage(OdmContext context, @android.support.annotation.Nullable String pkg, int wracVersion, String odmMessage, String data, boolean experimental) {
    // Observable.create runs the lambda only on subscription, so data is not parsed until the
    // caller subscribes.
    return Observable.create(emitter -> {
      TestReq testReq = context.fromJson(data, TestReq.class);

      if (testReq != null) {
        emitter.onNext(new TestResp(testReq.msg, wracVersion));
      } else {
        // After onError the emitter is disposed, so the onComplete that follows does nothing for
        // this path.
        emitter.onError(new Exception("Can't parse request"));
      }

      emitter.onComplete();
    });
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("TestReq")
  public static class TestReq {

    @Optional
    public String msg;
  }

  @AdvancedTypeAdapterFactory.SerializedAsWrapped("TestResp")
  public static class TestResp {

    @Optional
    public String msg;

    public int pv;

    public TestResp(String msg, int pv) {
      this.msg = msg;
      this.pv = pv;
    }
  }
}
