package com.ss.union.game.sdk.core.base.account.constant;

/**
 * Account constants shared with the account module.
 */
public final class LGAccountConstant {

    private LGAccountConstant() {
    }

    /**
     * How the current user logged in; the name is what User.login_type holds.
     */
    public enum LoginType {
        /**
         * These names are what saved users hold, so renaming one stops users already stored from
         * matching.
         */
        LOGIN_TYPE_GUEST("guest"),
        LOGIN_TYPE_CLOUD_PHONE("cloud_phone"),
        LOGIN_TYPE_DY("dy"),
        LOGIN_TYPE_TT("tt");

        private final String name;

        LoginType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
