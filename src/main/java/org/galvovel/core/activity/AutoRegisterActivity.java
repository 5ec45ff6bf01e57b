/*
 * Registers the user named in the launching intent by sending device and build facts to the
 * gateways, with a progress view showing while the request runs. AutoRegisterCallback receives the
 * result. The retry button's AutoRegisterClickListener can call register() again, and each call
 * first puts the views back into the progress state.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vpn.c3.R;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.util.BuildInfo;
import org.galvovel.core.util.ClientInfo;

/**
 * Registers this device's user, then opens the main screen; a failure offers a retry.
 */
public class AutoRegisterActivity extends AppBaseActivity {
    /**
     * register() always shows progressView and hides retryView, so only one of the two is visible
     * after each attempt starts.
     */
    View progressView;
    View retryView;
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_register_activity);
        progressView = findViewById(R.id.progressWrapper);
        retryView = findViewById(R.id.retryWrapper);
        messageView = (TextView) findViewById(R.id.textMessage);
        findViewById(R.id.btnRetry).setOnClickListener(new AutoRegisterClickListener(this));
        // The first attempt starts only after all views are bound, because register() touches
        // progressView and retryView.
        register();
    }

    /**
     * Package-visible so the retry listener can call it. Each call builds and sends a new request;
     * nothing from an earlier attempt is reused.
     */
    final void register() {
        progressView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest();
        request.hosts = AppSettings.getInstance(this).getGateways();
        request.path = "/api/register.json";
        // The username comes from the I_USERNAME extra, and a missing extra puts null here.
        request.putParam("username", getIntent().getStringExtra("I_USERNAME"));
        request.putParam("platform", "a");
        request.putParam("channel", BuildInfo.getChannel(this));
        request.putParam("alias", BuildInfo.getAlias(this));
        request.putParam("appVersionCode", String.valueOf(ClientInfo.getVersionCode(this)));
        request.putParam("appVersion", ClientInfo.getVersionName(this));
        request.putParam("androidVersion", String.valueOf(ClientInfo.getSdkVersion()));
        request.putParam("manufacturer", ClientInfo.getManufacturer());
        request.putParam("model", ClientInfo.getModel());
        request.putParam("display", ClientInfo.getDisplay());
        ApiClient.executeAsync(request, new AutoRegisterCallback(this));
    }
}
