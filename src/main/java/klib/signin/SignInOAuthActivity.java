/*
 * Acts as a transparent relay that opens an Auth Tab for an OAuth URL and returns the tab's
 * outcome as its own activity result. onCreate registers the result launcher and, on first
 * creation, launches the tab with the URL and callback scheme from the starting intent. When the
 * tab returns, the launcher callback copies the redirect URI and result code into the reply and
 * finishes.
 */
package klib.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.auth.AuthTabIntent;

public class SignInOAuthActivity extends AppCompatActivity
{
    //----- intent extra information.
    public static final String EXTRA_URL    = "extra_url";              // 認証サーバーURL
    /**
     * Both extras must be present; launchAuthTab cancels the relay if either one is missing.
     */
    public static final String EXTRA_SCHEME = "extra_scheme";           // スキーム

    private ActivityResultLauncher<Intent> m_Launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The launcher is registered during onCreate because registerForActivityResult must be
        // called before the activity starts.
        super.onCreate(savedInstanceState);

        //----- 透明なウインドウに設定
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //----- login
        m_Launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Only the returned URI is copied. The reply intent is sent even when it is
                    // empty, and the result code passes through unchanged.
                    Intent resultIntent = new Intent();
                    if (result.getData() != null)
                    {
                        if (result.getData().getData() != null)
                        {
                            resultIntent.setData(result.getData().getData());
                        }
                    }
                    setResult(result.getResultCode(), resultIntent);

                    finish();
                });

        // A recreated relay waits for the tab it opened before; only the first creation opens one.
        if (savedInstanceState == null)
        {
            launchAuthTab( getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_SCHEME));
        }
    }

    /**
     * Launches an {@link AuthTabIntent}.
     */
    private void launchAuthTab( String url, String scheme )
    {
        // Missing extras end the relay with RESULT_CANCELED and open no tab.
        if( url == null || scheme == null )
        {
            //----- cancel
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // The scheme is the custom redirect scheme the tab watches for. A redirect to it closes
        // the tab, and the result arrives in the launcher callback registered in onCreate.
        new AuthTabIntent.Builder().build().launch(m_Launcher, Uri.parse(url), scheme);
    }
}
