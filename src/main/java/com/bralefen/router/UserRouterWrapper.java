package com.bralefen.router;

import com.bralefen.user.UserLoginRouter;

/**
 * Holds the app's UserRouter. Until another one is set, the account calls go to
 * UserLoginRouter, so a sign-in always stores its user and token.
 */
public class UserRouterWrapper {

    private static UserRouter router = new UserLoginRouter();

    public static UserRouter getRouter() {
        return router;
    }

    public static void setRouter(UserRouter userRouter) {
        router = userRouter;
    }
}
