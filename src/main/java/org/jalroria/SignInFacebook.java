/*
 * Connects Facebook SDK login, Graph API queries and share dialogs to native game code, reporting
 * each outcome through static native methods that take an integer result code. init must run
 * first: it creates the shared CallbackManager, registers the login and share callbacks on it, and
 * registers a listener instance so that activity results are forwarded into that manager. login,
 * businessID and businessToken report RESULT_ERROR_INIT until init has run, while logout then
 * returns silently. A successful login is not reported directly; profile tracking or getProfile
 * sends the user ID, joined name and picture URI once a profile is available. Login and share
 * error messages are kept in a static field read through getLastError.
 */
package org.jalroria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.axmol.lib.AxmolEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInFacebook implements PreferenceManager.OnActivityResultListener {
    /**
     * Shared by the login and share callbacks; null means init has not run, and init, login,
     * businessID, businessToken and logout test it for that.
     */
    private static CallbackManager m_CallbackManager = null;
    /**
     * Set only by the login and share onError callbacks and never cleared on success, so it may
     * hold a message from an earlier failure; Graph request errors are only logged.
     */
    private static String m_strLastError = "";
    
    /**
     * Result codes passed as the first argument of every native callback; RESULT_UNSUPPORTED comes
     * only from postLink and postPhoto when the dialog cannot show the content.
     */
    private static final int RESULT_SUCCESS         = 1;
    private static final int RESULT_CANCELED 	    = 0; 
    private static final int RESULT_ERROR           = -1; 
    private static final int RESULT_ERROR_INIT      = -2; 
    private static final int RESULT_UNSUPPORTED 	= -3; 
    
    /**
     * Created in init for the activity current at that moment; postLink and postPhoto treat null
     * as unsupported.
     */
    private static ShareDialog m_ShareDialog  = null;
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(m_CallbackManager != null) {
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
    
    /**
     * Instances carry no state; init creates one only to register it as an activity-result
     * listener.
     */
    public SignInFacebook() {
        
    }
    
    /**
     * Calling this again is a no-op because of the null check below, so callbacks are never
     * registered twice.
     */
    public static void init(){
        if(m_CallbackManager != null) {
            return;
        }
        
        m_CallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_CallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // No result is sent here; trackProfile reports success to native code once
                        // the SDK publishes the new profile.
                        trackProfile();
                        Log.d("SignIn Facebook", "FacebookSignIn SignIn(0)");
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SignIn Facebook", "FacebookSignIn SignIn canceled");
                        // Cancel sends empty strings for the user ID, name and image path.
                        nativeLoginResult(RESULT_CANCELED, "", "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        m_strLastError = exception.getMessage();
                        Log.d("SignIn Facebook", "FacebookSignIn Error: " + exception.getLocalizedMessage());
                        nativeLoginResult(RESULT_ERROR, "", "", "");
                    }
                });
        // Without this registration the SDK activity results never reach m_CallbackManager, and
        // neither the login nor the share callbacks would fire.
        AxmolEngine.addOnActivityResultListener(new SignInFacebook());
        
        m_ShareDialog = new ShareDialog(AxmolEngine.getActivity());
        // Share callbacks use the same callback manager, so they are reached through the listener
        // registered above.
        m_ShareDialog.registerCallback(m_CallbackManager,
            new FacebookCallback<Sharer.Result>()
            {
                @Override
                public void onSuccess(Sharer.Result result)
                {
                    nativePostResult(RESULT_SUCCESS);
                }

                @Override
                public void onCancel()
                {
                    nativePostResult(RESULT_CANCELED);
                } 

                @Override
                public void onError(FacebookException error)
                {
                    // A canceled operation reaches native code as a cancel, not as the last error.
                    if(error instanceof FacebookOperationCanceledException) {
                        nativePostResult(RESULT_CANCELED);
                        return;
                    }
                    m_strLastError = error.getMessage();
                    Log.d("SignIn Facebook", "Facebook Post Exception: " + error.getLocalizedMessage());
                    nativePostResult(RESULT_ERROR);
                }
            });
    }
    
    /**
     * Takes one of three paths: a valid token ends here after getProfile, which reports the cached
     * profile when one exists; otherwise an express login is tried, and if that finds no account
     * the full login dialog opens.
     */
    public static void login(){
        if(m_CallbackManager == null) {
            nativeLoginResult(RESULT_ERROR_INIT, "", "", "");
            return;
        }
        
        if(getProfile(null)){
            Log.d("SignIn Facebook", "FacebookSignIn SignIn(1)");
            return;
        }
        
        final Activity activity = AxmolEngine.getActivity();
        // The status check and any login dialog are started on the UI thread.
        AxmolEngine.getActivity().runOnUiThread(() -> {
            
            LoginManager.getInstance().retrieveLoginStatus(activity, new LoginStatusCallback() {
                                                                @Override
                                                                public void onCompleted(AccessToken accessToken) {
                                                                    // Express login found a token; the profile arrives
                                                                    // later through the tracker.
                                                                    trackProfile();
                                                                }
                                                                
                                                                @Override
                                                                public void onFailure() {
                                                                    // The outcome of this dialog comes back through the
                                                                    // LoginManager callback registered in init.
                                                                    LoginManager.getInstance().logInWithReadPermissions(AxmolEngine.getActivity(), Collections.singletonList(
                                                                            "public_profile"));
                                                                }
                                                                
                                                                @Override
                                                                public void onError(Exception exception) {
                                                                    Log.d("SignIn Facebook", "Express Login Exception: " + exception.getLocalizedMessage());
                                                                    nativeLoginResult(RESULT_ERROR, "","", "");
                                                                }
                                                            });
        });
    }
    
    /**
     * Fetches the app-scoped user IDs across the business's apps and reports them as
     * comma-separated "userID_appID" pairs, for example entries with id "1", app id "10" and id
     * "2", app id "20" give "1_10,2_20".
     */
    public static void businessID() {
        if(m_CallbackManager == null) {
            nativeBusinessIDResult(RESULT_ERROR_INIT, "");
            return;
        }
        
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            nativeBusinessIDResult(RESULT_ERROR, "");
            return;
        }

        // The request runs asynchronously, so the result reaches native code later from the
        // response callback.
        GraphRequest businessRequest = new GraphRequest(
                token,
                "/me/ids_for_business",
                null,
                HttpMethod.GET,
                response -> {
                    FacebookRequestError reqError = response.getError();
                    if (reqError != null) {
                        Log.d("SignIn Facebook", "Business ID Exception: " + reqError.getErrorMessage());
                        nativeBusinessIDResult(RESULT_ERROR, "");
                        return;
                    }

                    JSONObject jsonObject = response.getJSONObject();
                    if (jsonObject == null) {
                        Log.d("SignIn Facebook", "JSON data error");
                        nativeBusinessIDResult(RESULT_ERROR, "");
                        return;
                    }

                    StringBuilder businessIDs = new StringBuilder();
                    try {
                        // On a JSONException, such as a missing "data" array or "app" object, the
                        // pairs built so far are still reported with RESULT_SUCCESS, possibly as
                        // an empty string.
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject entry = data.getJSONObject(i);
                            String userID = entry.optString("id");
                            String appID = entry.getJSONObject("app").optString("id");
                            if (businessIDs.length() != 0) {
                                businessIDs.append(",");
                            }
                            businessIDs.append(userID).append("_").append(appID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nativeBusinessIDResult(RESULT_SUCCESS, businessIDs.toString());
                });

        businessRequest.executeAsync();
    }

    /**
     * Requests the current user's token_for_business and reports it with the user ID; optString
     * yields "" for a missing field, so a response without the token still reports RESULT_SUCCESS.
     */
    public static void businessToken() {
        if(m_CallbackManager == null) {
            nativeBusinessTokenResult(RESULT_ERROR_INIT, "", "");
            return;
        }
        
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            nativeBusinessTokenResult(RESULT_ERROR, "", "");
            return;
        }

        GraphRequest businessRequest = new GraphRequest(
                token,
                "/me?fields=token_for_business",
                null,
                HttpMethod.GET,
                response -> {
                    FacebookRequestError reqError = response.getError();
                    if (reqError != null) {
                        Log.d("SignIn Facebook", "Business Token Exception: " + reqError.getErrorMessage());
                        nativeBusinessTokenResult(RESULT_ERROR, "", "");
                        return;
                    }

                    JSONObject jsonObject = response.getJSONObject();
                    if (jsonObject == null) {
                        Log.d("SignIn Facebook", "JSON data error");
                        nativeBusinessTokenResult(RESULT_ERROR, "", "");
                        return;
                    }

                    nativeBusinessTokenResult(RESULT_SUCCESS, 
                        jsonObject.optString("id"),
                        jsonObject.optString("token_for_business"));
                });

        businessRequest.executeAsync();
    }
    
    /**
     * Revokes the app's permissions on the server, then clears the local login in the callback
     * whether or not the request failed; native code receives no result.
     */
    public static void logout() {
        if(m_CallbackManager == null) {
            return;
        }
        
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            return;
        }

        GraphRequest revokePermissions = new GraphRequest(
                token,
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                response -> LoginManager.getInstance().logOut()
        );
        
        revokePermissions.executeAsync();
    }
    
    /**
     * Checks only the cached token, so it works before init and makes no network call.
     */
    public static boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }
    
    /**
     * True selects the link-content check, false the photo-content check.
     */
    public static boolean canShareContent(boolean isLink)
    {
        return isLink ? 
            ShareDialog.canShow(ShareLinkContent.class)
            :
            ShareDialog.canShow(SharePhotoContent.class);
    }
        
    /**
     * When the dialog opens, the outcome arrives later through the share callback registered in
     * init; otherwise RESULT_UNSUPPORTED is sent at once.
     */
    public static void postLink(String url)
    {
        if( ShareDialog.canShow(ShareLinkContent.class) && m_ShareDialog != null) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
            m_ShareDialog.show(shareLinkContent);
        } else {
            nativePostResult(RESULT_UNSUPPORTED);
            Log.i("Facebook", "postLink failed");
        }
    }
        
    /**
     * shareImage is a file path decoded to an ARGB_8888 bitmap; shareStatus is attached as the
     * post's hashtag, not as text.
     */
    public static void postPhoto(String shareImage, String shareStatus)
    {
        if( ShareDialog.canShow(SharePhotoContent.class) && m_ShareDialog != null) {
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
            Bitmap image = BitmapFactory.decodeFile(shareImage, options);
            // A file that cannot be decoded reports RESULT_ERROR without setting m_strLastError.
            if(image == null){
                nativePostResult(RESULT_ERROR);
                return;
            }
            
            SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(image)
            .build();
            // Holds the single photo; the capacity of 2 does not limit the list.
            ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>(2);
            photos.add(photo);
            SharePhotoContent content = new SharePhotoContent.Builder()
            .setPhotos(photos)
            .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareStatus).build())
            .build();
            
            m_ShareDialog.show(content);
            return;
        }
        nativePostResult(RESULT_UNSUPPORTED);
        Log.i("Facebook", "postPhoto failed");
    }
    
    public static String getLastError(){
        return m_strLastError;
    }
    
    /**
     * Each call starts a new tracker that stops itself on the first profile change and reports the
     * new profile through getProfile.
     */
    private static void trackProfile(){
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                stopTracking();
                getProfile(newProfile);
            }
        };
        profileTracker.startTracking();
    }
    
    // Returns true when a valid access token exists; reports the profile to native code if one is available.
    private static boolean getProfile(Profile profile) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        
        if(accessToken != null && !accessToken.isExpired()){
            
            // login passes null and falls back to the SDK's cached profile; the tracker passes the
            // profile it was just given.
            if(profile == null){
                profile = Profile.getCurrentProfile();
            }
            
            if(profile != null){
                // Requests a 130 by 130 picture URI; a null URI is sent as an empty path.
                Uri imageUri = profile.getProfilePictureUri(130, 130);
                String imagePath = imageUri == null? "": imageUri.toString();
                
                // Joins the non-empty name parts with single spaces, e.g. first "A", middle "" (or
                // null) and last "B" give "A B".
                String username = "";
                String namePart = profile.getFirstName(); 
                if(namePart != null && !namePart.isEmpty()) {
                    username += namePart;
                }
                
                namePart = profile.getMiddleName();
                if(namePart != null && !namePart.isEmpty()) {
                    if(!username.isEmpty()) {
                        username += " ";
                    }
                    username += namePart;
                }
                
                namePart = profile.getLastName();
                if(namePart != null && !namePart.isEmpty()) {
                    if(!username.isEmpty()) {
                        username += " ";
                    }
                    username += namePart;
                }
                
                // With a valid token but no profile, nothing is reported and the method still
                // returns true.
                nativeLoginResult(RESULT_SUCCESS, profile.getId(), username, imagePath); 
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Implemented in the native library; each is called from whichever thread runs the SDK
     * callback, dialog call or Graph response that produced the result.
     */
    private native static void nativeLoginResult(int result, String userID, String username, String imagePath);
    private native static void nativeBusinessIDResult(int result, String userID);
    private native static void nativePostResult(int result);
    private native static void nativeBusinessTokenResult(int result, String userID, String userToken);
}
