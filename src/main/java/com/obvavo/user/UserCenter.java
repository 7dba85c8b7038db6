/*
 * Results arrive through single-method listeners rather than return values, except
 * openStoreReviewPage, which answers directly. Login and exit deliver a boolean; signature and
 * user info deliver a Data. initUserCenter takes only the Application, while the other calls get
 * an Activity or Context per call.
 */
package com.obvavo.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obvavo.user.result.Data;

/**
 * A platform's user center: login, the user's signature and info, leisure zone, exit and store review.
 */
public interface UserCenter {

    interface LoginAdListener {
        void result(boolean success);
    }

    interface UserSignatureListener {
        void result(Data data);
    }

    interface UserInfoListener {
        void result(Data data);
    }

    interface ExitListener {
        void result(boolean exit);
    }

    void initUserCenter(Application application);

    void login(Activity activity, LoginAdListener listener);

    void getUserSignature(Context ctx, UserSignatureListener l);

    void doGetVerifiedInfo(Activity activity, UserCenterListener userCenterListener);

    void getUserInfo(Context ctx, UserInfoListener listener);

    void jumpLeisureSubject();

    void exitGame(Activity activity, ExitListener exitListener);

    boolean openStoreReviewPage(Activity activity);
}
