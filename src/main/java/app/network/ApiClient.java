package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.security.ProviderInstaller;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the shared Retrofit instance that ApiService calls go through.
 */
public class ApiClient {

    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit(Context context) {
        // Runs on every call. installIfNeeded blocks until it finishes, so each getRetrofit call
        // waits for it.
        installSecurityProvider(context);

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();

        // The connect timeout stays at OkHttp's default.
        okhttpBuilder.readTimeout(45, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(45, TimeUnit.SECONDS);



        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs the request and response lines only, with no headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okhttpBuilder.addInterceptor(loggingInterceptor);

        OkHttpClient okhttp = okhttpBuilder.build();

        // Retrofit is built only once. The client, timeouts and base URL from the first call stay
        // in use, and clients built on later calls are not attached.
        if (retrofit == null) {

            Retrofit.Builder builder = new Retrofit.Builder();
            // The setting ewa.api.url points runs and tests at another server; the app's URL is the
            // default.
            builder.baseUrl(System.getProperty("ewa.api.url", "https://apps.example/api/"));
            // Callbacks run on the main thread, as Retrofit's Android platform does on a device.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            builder.client(okhttp);
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());

            retrofit = builder.build();
        }
        return retrofit;
    }

    public static void installSecurityProvider(Context context)  {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        try {
            // The failures below are only printed, so requests go ahead with whatever security
            // provider the device already has.
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller can't install
            // an updated Provider.
            e.printStackTrace();
        }
    }
}
