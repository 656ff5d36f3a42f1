/*
 * Bridges Google sign-in to a Unity caller, choosing on each call between the older GoogleSignIn
 * client and Credential Manager. The caller sets an option with setOption, then calls init with a
 * web client ID and a Callback, and afterwards calls signIn and signOut. Each of these asks
 * useLegacy which path to take, so the option should not change after init. The legacy path
 * finishes in onActivityResult, which initLegacy registers, while the Credential Manager path
 * finishes in async callbacks on the main thread. Every outcome reaches the caller only through
 * the static Callback, as a result code with id, email and display name.
 */
package klib.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.auth0.android.jwt.JWT;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayer;

import klib.ActivityResultManager;

public class SignInGoogle implements PreferenceManager.OnActivityResultListener
{
    /**
     * These codes are the first argument of signInResult. RESULT_UNSUPPORTED is produced only when
     * a legacy RESULT_OK activity result cannot be turned into an account.
     */
    private static final int RESULT_SUCCESS         =  1;
    private static final int RESULT_CANCELED        =  0;
    private static final int RESULT_ERROR           = -1;
    private static final int RESULT_ERROR_INIT      = -2;    // 初期化が違反
    private static final int RESULT_UNSUPPORTED     = -3;    // 対応外

    /**
     * Request code linking the legacy sign-in activity started in signInLegacy to the result
     * checked in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1111;
    /**
     * サインイン結果返却するコールバック
     */
    public interface Callback
    {
        public void signInResult(int result, String id, String email, String name);
        public void signOutResult(boolean success);
    }
    /**
     * Every instance shares this one static field, so a later init replaces the receiver for any
     * results still pending.
     */
    private static Callback s_Callback;

    //----- GoogleSignInOptions.DEFAULT_SIGN_IN( android < 13 )
    private static GoogleSignInClient s_GoogleSignInClient;

    //----- Credential Manager( android >= 13 )
    private static String s_strWebClientID = "";

    //----- 使用する実装の識別子　未設定: -1
    private static int s_GoogleSignInOption = -1;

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

        // Only RESULT_OK is parsed for an account. RESULT_CANCELED maps to RESULT_CANCELED, any
        // other code maps to RESULT_ERROR, and both send empty strings.
        if( resultCode == Activity.RESULT_OK )
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try
            {
                // getResult rethrows a sign-in failure as ApiException. That and any other
                // exception here land in the catch and are reported as RESULT_UNSUPPORTED, not
                // RESULT_ERROR.
                GoogleSignInAccount account = task.getResult( ApiException.class );
                s_Callback.signInResult( RESULT_SUCCESS, account.getId(), account.getEmail(), account.getDisplayName() );
            }
            catch( Exception e )
            {
                e.printStackTrace(System.out);
                s_Callback.signInResult( RESULT_UNSUPPORTED, "", "", "" );
            }
        }
        else if( resultCode == Activity.RESULT_CANCELED )
        {
            s_Callback.signInResult( RESULT_CANCELED, "", "", "" );
        }
        else
        {
            s_Callback.signInResult( RESULT_ERROR, "", "", "" );
        }

        return false;
    }

    /**
     * 実装のオプションを設定
     */
    public static void setOption( int option )
    {
        // useLegacy reads this again on every init, signIn and signOut call, so set it before
        // init. A negative value makes init return false.
        s_GoogleSignInOption = option;
    }

    /**
     * レガシーを使用する？
     * オプション0かつ API 33 未満、またはオプション2の場合はレガシーを使用する。
     */
    private static boolean useLegacy()
    {
        // For example, option 0 uses the legacy client on API 32 and Credential Manager on API 33
        // or later. Option 2 uses legacy on every API, and any other non-negative option, such as
        // 1, always uses Credential Manager.
        return ((s_GoogleSignInOption == 0) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) ||
                 (s_GoogleSignInOption == 2);
    }

    /**
     * 初期化(レガシー実装）
     */
    private static void initLegacy()
    {
        // Keeps the client and the activity-result listener to one each, even if init runs several
        // times.
        if( s_GoogleSignInClient != null )
        {
            //----- 初期化済み確認
            return;
        }

        //----- サインインオプションを設定
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The client is bound to whichever activity Unity has as current at init time.
        s_GoogleSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, gso);

        //----- アクティビティリザルトコール
        ActivityResultManager.addOnActivityResultListener(new SignInGoogle());
    }

    /**
     * サインイン(レガシー)
     */
    private static void signInLegacy()
    {
        // A null client means initLegacy never ran, for example when the option chose Credential
        // Manager at init but chooses legacy now. The caller gets RESULT_ERROR_INIT.
        if( s_GoogleSignInClient == null )
        {
            s_Callback.signInResult(RESULT_ERROR_INIT, "", "", "");
            return;
        }
        final Activity activity = UnityPlayer.currentActivity;

        //----- ログイン済みならサインインしない。
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
        // An account cached from an earlier sign-in is reported at once, with no UI and no
        // activity result.
        if (account != null)
        {
            s_Callback.signInResult(RESULT_SUCCESS, account.getId(), account.getEmail(), account.getDisplayName());
            return;
        }

        //----- サインイン
        Intent signInIntent = s_GoogleSignInClient.getSignInIntent();
        // The outcome arrives later through onActivityResult with RC_SIGN_IN, not during this
        // call.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * サインアウト(レガシー)
     */
    private static void signOutLegacy()
    {
        // Unlike signInLegacy, this returns without calling signOutResult, so the caller receives
        // no answer.
        if( s_GoogleSignInClient == null )
        {
            //----- 初期化されていない場合は何もしない
            return;
        }
        s_GoogleSignInClient.signOut()
                .addOnSuccessListener(UnityPlayer.currentActivity, v -> {
                    s_Callback.signOutResult(true);
                })
                .addOnFailureListener(UnityPlayer.currentActivity, e -> {
                    e.printStackTrace(System.out);
                    s_Callback.signOutResult(false);
                })
                .addOnCanceledListener(UnityPlayer.currentActivity, () -> {
                    // A canceled sign-out task is reported the same way as a failure.
                    s_Callback.signOutResult(false);
                });
    }

    public static boolean init( String strWebClientID, Callback callback )
    {
        // The callback is stored before the option check, so it is replaced even when init returns
        // false.
        s_Callback = callback;

        // Returns false without preparing either path when setOption was never called with a
        // non-negative value.
        if( s_GoogleSignInOption < 0 )
        {
            return false;
        }
        if( useLegacy() )
        {
            SignInGoogle.initLegacy();
        }
        else
        {
            //----- Credential Manager 準備完了
            s_strWebClientID = strWebClientID;
        }
        return true;
    }

    public static void signIn()
     {
        if( useLegacy() )
        {
            signInLegacy();
        }
        else
        {
            // An empty client ID means init did not prepare Credential Manager, so sign-in stops
            // with RESULT_ERROR_INIT.
            if( s_strWebClientID.isEmpty() )
            {
                s_Callback.signInResult(RESULT_ERROR_INIT, "", "", "");
                return;
            }
            // The first request offers only accounts that were authorized before; the NoCredential
            // branch in signInImpl widens this once.
            signInImpl(true);
        }
    }

    /**
     * Asks Credential Manager for a Google ID token and reports the result on the main thread.
     * When called with true it may call itself once with false, and the false call never calls
     * itself again, so one signIn runs at most two requests.
     */
    private static void signInImpl( final boolean isFilterByAuthorizedAccounts )
    {
        // Auto-select lets a single matching account sign in without a chooser. The web client ID
        // stored by init is passed as the server client ID the token is requested for.
        GetGoogleIdOption option = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts( isFilterByAuthorizedAccounts )
                .setAutoSelectEnabled(true)
                .setServerClientId(s_strWebClientID)
                .build();

        CredentialManager cm = CredentialManager.create(UnityPlayer.currentActivity);
        // The null argument passes no cancellation signal, so this request cannot be aborted from
        // here.
        cm.getCredentialAsync( UnityPlayer.currentActivity,
                new GetCredentialRequest.Builder().addCredentialOption(option).build(),
                null,
                TaskExecutors.MAIN_THREAD,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>()
                {
                    @Override
                    public void onResult(@NonNull GetCredentialResponse result )
                    {
                        try
                        {
                            // createFrom throws when the credential data is not a Google ID token,
                            // and the catch reports that as RESULT_ERROR.
                            GoogleIdTokenCredential tokenCredential = GoogleIdTokenCredential.createFrom(result.getCredential().getData());

                            // The ID token is decoded here only to read its claims. The subject
                            // becomes the id and the email claim becomes the email, while the
                            // display name comes from the credential itself.
                            JWT jwt = new JWT(tokenCredential.getIdToken());

                            String email = jwt.getClaim("email").asString();
                            s_Callback.signInResult( RESULT_SUCCESS, jwt.getSubject(), email, tokenCredential.getDisplayName());
                        }
                        catch (Exception e)
                        {
                            //----- 認証情報の解析に失敗
                            s_Callback.signInResult( RESULT_ERROR, "", "", "");
                        }
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e)
                    {
                        // A dismissal by the user maps to RESULT_CANCELED. Any exception type
                        // other than the two tested here maps to RESULT_ERROR with empty strings.
                        if (e instanceof GetCredentialCancellationException)
                        {
                            s_Callback.signInResult( RESULT_CANCELED, "", "", "");
                        }
                        else if (e instanceof NoCredentialException)
                        {
                            // There are no sign-in credentials available. Retry without
                            // filtering by authorized accounts so that all accounts are offered.
                            if( isFilterByAuthorizedAccounts )
                            {
                                signInImpl( false );
                            }
                            else
                            {
                                // When the unfiltered retry also finds nothing, the id argument
                                // carries the text NoCredential, so the caller can tell this error
                                // from the others.
                                s_Callback.signInResult( RESULT_ERROR, "NoCredential","", "" );
                            }
                        }
                        else
                        {
                            //----- different error
                            s_Callback.signInResult(RESULT_ERROR, "", "", "");
                        }
                    }
                });
    }

     public static void signOut()
    {
        if( useLegacy() )
        {
            signOutLegacy();
        }
        else
        {
            // Clearing credential state is the sign-out on this path; success maps to
            // signOutResult(true) and an error maps to signOutResult(false).
            CredentialManager cm = CredentialManager.create(UnityPlayer.currentActivity);
            cm.clearCredentialStateAsync(
                    new ClearCredentialStateRequest(),
                    null,
                    TaskExecutors.MAIN_THREAD,
                    new CredentialManagerCallback<Void, ClearCredentialException>()
                    {
                        @Override
                        public void onResult(@NonNull Void result)
                        {
                            s_Callback.signOutResult(true);
                        }

                        @Override
                        public void onError(@NonNull ClearCredentialException e)
                        {
                            e.printStackTrace(System.out);
                            s_Callback.signOutResult(false);
                        }
                    });
        }
    }
}
