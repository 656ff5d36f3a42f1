/*
 * Connects Google Sign-In to native code through nativeLoginResult, which always gets a status
 * code plus the account id, email and display name, or empty strings when there is no account.
 * init builds one shared client that also asks for the email, and registers an instance of this
 * class as the engine's activity-result listener. login either reports a cached account at once or
 * starts the sign-in screen, whose outcome comes back later through onActivityResult. init must
 * run first: without it login reports RESULT_ERROR_INIT, and logout and revokeAccess do nothing.
 */
package org.sellelin;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.axmol.lib.AxmolEngine;

public class SignInGoogle implements PreferenceManager.OnActivityResultListener {

    /**
     * Status codes sent unchanged as the first argument of nativeLoginResult; failure codes are
     * negative.
     */
    private static final int RESULT_CANCELED = 0;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_ERROR = -1;
    private static final int RESULT_ERROR_INIT = -2;
    private static final int RESULT_UNSUPPORTED = -3;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are not this sign-in's.
        if (requestCode != RC_SIGN_IN) {
            return false;
        }
        // Only a successful result is read as an account.
        if (resultCode == Activity.RESULT_OK) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; that or any other exception
                // here is reported as RESULT_UNSUPPORTED with empty strings.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("SignIn Google", "GoogleSignIn SignIn(0)");

                nativeLoginResult(RESULT_SUCCESS
                        , account.getId()
                        , account.getEmail()
                        , account.getDisplayName());
            } catch (Exception e) {
                e.printStackTrace();
                nativeLoginResult(RESULT_UNSUPPORTED, "", "", "");
            }
        }else if(resultCode == Activity.RESULT_CANCELED)
        {
            nativeLoginResult(RESULT_CANCELED, "", "", "");

        }
        else
        {
            nativeLoginResult(RESULT_ERROR, "", "", "");
        }
        return false;
    }
    
    /**
     * login starts the sign-in activity with this code, and onActivityResult uses it to pick out
     * that result, so both uses must stay equal.
     */
    private static final int RC_SIGN_IN = 1111;

    /**
     * Null until init runs, and the other methods check it before using it.
     */
    private static GoogleSignInClient m_GoogleSignInClient= null;
    private static native void nativeLoginResult(int code, String id,  String email, String name);

    public static void init()
    {
        // A second call neither rebuilds the client nor adds another listener.
        if(m_GoogleSignInClient != null)
            return;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        m_GoogleSignInClient = GoogleSignIn.getClient(AxmolEngine.getActivity(), gso);
        AxmolEngine.addOnActivityResultListener(new SignInGoogle());
    }

    public static void login()
    {
        if(m_GoogleSignInClient == null)
        {
            nativeLoginResult(RESULT_ERROR_INIT, "", "", "");
            return;
        }
        Activity activity = AxmolEngine.getActivity();

        // A cached account gives success without any UI. Otherwise nothing is reported here, and
        // the result arrives later through onActivityResult.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account != null)
        {
            Log.d("SignIn Google", "GoogleSignIn SignIn(1)");

            nativeLoginResult(RESULT_SUCCESS
                    , account.getId()
                    , account.getEmail()
                    , account.getDisplayName());
        }
        else
        {
            Intent signInIntent = m_GoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    public static void logout()
    {
        if(m_GoogleSignInClient == null)
        {
            return;
        }

        // Sign-out finishes asynchronously, and its completion is only logged; native code is not
        // told.
        m_GoogleSignInClient.signOut()
                .addOnCompleteListener(AxmolEngine.getActivity(), task -> Log.d("SignIn Google", "GoogleSignIn Logout"));
    }

    public static void revokeAccess()
    {
        if(m_GoogleSignInClient == null)
        {
            return;
        }

        m_GoogleSignInClient.revokeAccess()
                .addOnCompleteListener(AxmolEngine.getActivity(), task -> Log.d("SignIn Google", "GoogleSignIn Revoke"));
    }

    public static boolean isLogin()
    {
        // Reads the cached account rather than the client, so it works even before init.
        return GoogleSignIn.getLastSignedInAccount(AxmolEngine.getActivity()) != null;
    }

}
