/*
 * Starts a browser OAuth sign-in through SignInOAuthActivity and turns its activity result into a
 * result code plus redirect URI for a Unity caller. init must run first, to store the Callback and
 * register this class for activity results. signIn then launches the relay with the URL and
 * scheme, and onActivityResult receives its answer under RC_SIGN_IN.
 */
package klib.signin;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;

import klib.ActivityResultManager;

public class SignInOAuth implements PreferenceManager.OnActivityResultListener
{
    private static final int RESULT_SUCCESS         =  1;
    private static final int RESULT_CANCELED        =  0;
    private static final int RESULT_ERROR           = -1;
    private static final int RESULT_ERROR_INIT      = -2;    // 初期化が違反

    private static final int RC_SIGN_IN = 1111;

    /**
     * 認証結果返却するコールバック
     */
    public interface Callback
    {
        void signInResult( int result, String uri );
    }
    private static Callback s_Callback;

    /**
     * 認証結果のコールバック
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( requestCode != RC_SIGN_IN )
        {
            //----- 他のリクエストの結果は無視
            return false;
        }

        if( resultCode == Activity.RESULT_OK )
        {
            // Success needs a data URI, which is the redirect the relay copies from the tab.
            // RESULT_OK without that URI is reported as RESULT_ERROR.
            if(data != null && data.getData() != null)
            {
                s_Callback.signInResult( RESULT_SUCCESS, data.getData().toString());
            }
            else
            {
                s_Callback.signInResult( RESULT_ERROR, "" );
            }
        }
        else if( resultCode == Activity.RESULT_CANCELED )
        {
            s_Callback.signInResult( RESULT_CANCELED, "" );
        }
        else
        {
            // Any code other than OK or CANCELED, including codes the relay passes through
            // unchanged from the tab, becomes RESULT_ERROR.
            s_Callback.signInResult( RESULT_ERROR, "" );
        }

        return false;
    }

    public static boolean init( Callback callback )
    {
        // Each call stores the callback and passes a new listener instance to
        // ActivityResultManager.
        s_Callback = callback;

        //----- アクティビティリザルトコール
        ActivityResultManager.addOnActivityResultListener(new SignInOAuth());
        return true;
    }

    public static void signIn( String url, String scheme )
    {
        Intent intent =  new Intent(UnityPlayer.currentActivity, SignInOAuthActivity.class);
        intent.putExtra(SignInOAuthActivity.EXTRA_URL, url);
        intent.putExtra(SignInOAuthActivity.EXTRA_SCHEME, scheme);

        // The current Unity activity receives the result, so init must have registered the
        // listener before this call.
        UnityPlayer.currentActivity.startActivityForResult(intent, RC_SIGN_IN);
    }
}
