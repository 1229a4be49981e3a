/*
 * The one HTTP client of the app: Retrofit with RxJava 2 call adapters over OkHttp, at the API's
 * base URL. Every request carries the current session (header "session"), a timestamp and a
 * signature made with the secret key (api.SignUtils). updateSession swaps both after a login or
 * logout. A reply with envelope code 401 (or HTTP 401) to a request that carried a session tells
 * the application that the session is overdue.
 */
package network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evletra.base.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import api.SignUtils;
import api.user.UserApi;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /** Envelope (and HTTP) code of a reply to a request whose session the server no longer knows. */
    public static final int CODE_SESSION_OVERDUE = 401;

    private final Retrofit retrofit;
    private volatile String secretKey;
    private volatile String session;
    private UserApi defaultService;

    private RetrofitClient(String secretKey, String session, String baseUrl, Converter.Factory converterFactory) {
        this.secretKey = secretKey;
        this.session = session;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(this::intercept)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient build(String secretKey, String session, String baseUrl, Converter.Factory converterFactory) {
        return new RetrofitClient(secretKey, session, baseUrl, converterFactory);
    }

    /** The API service (all endpoints), made once. */
    public synchronized UserApi getDefault() {
        if (defaultService == null) {
            defaultService = createService(UserApi.class);
        }
        return defaultService;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public void updateSession(String secretKey, String session) {
        this.secretKey = secretKey;
        this.session = session;
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        String currentSession = session == null ? "" : session;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Request.Builder builder = original.newBuilder()
                .header("timestamp", timestamp)
                .header("sign", SignUtils.signRequest(secretKey, original.method(), original.url().encodedPath(), currentSession, timestamp));
        if (!TextUtils.isEmpty(currentSession)) {
            builder.header("session", currentSession);
        }
        Response response = chain.proceed(builder.build());
        if (!TextUtils.isEmpty(currentSession) && isSessionOverdue(response)) {
            notifySessionOverdue();
        }
        return response;
    }

    private static boolean isSessionOverdue(Response response) {
        if (response.code() == CODE_SESSION_OVERDUE) {
            return true;
        }
        try {
            String body = response.peekBody(64 * 1024).string();
            JsonElement root = JsonParser.parseString(body);
            return root.isJsonObject() && root.getAsJsonObject().has("code")
                    && root.getAsJsonObject().get("code").getAsInt() == CODE_SESSION_OVERDUE;
        } catch (Exception e) {
            return false;
        }
    }

    private static void notifySessionOverdue() {
        BaseApplication app = BaseApplication.instance();
        if (app != null) {
            new Handler(Looper.getMainLooper()).post(app::onSessionOverdue);
        }
    }
}
