/* Stand-in video cloud: accounts and sessions held in memory. */
package cloudstub;

import java.util.LinkedHashMap;
import java.util.Map;

public class Store {
    public static class Account {
        public String customerId, email, password, firstName, lastName;
        public String country, zipCode;
        public boolean emailVerified;
        /** Pending codes the real service would mail: e-mail verification, temporary password. */
        public String verificationCode, resetCode;
    }

    /** A session of the SDK (SessionArea): key, current secret, signed-in customer (or null). */
    public static class Session {
        public String key, secret, customerId;
        /** Suspended by the app on close; requests get 403 until it is reloaded. */
        public boolean stopped;
        /** Ended by a password change: its requests get 403 and reloading it fails with 401. */
        public boolean expired;
    }

    /** by customer id */
    public final Map<String, Account> accounts = new LinkedHashMap<>();

    /** by session key */
    public final Map<String, Session> sessions = new LinkedHashMap<>();

    /** A new account with the next free customer id. */
    public Account addAccount(String email, String password) {
        Account account = new Account();
        int number = 100001 + accounts.size();
        while (accounts.containsKey(String.valueOf(number))) {
            number++;
        }
        account.customerId = String.valueOf(number);
        account.email = email;
        account.password = password;
        accounts.put(account.customerId, account);
        return account;
    }

    /** The account with this e-mail (case ignored), or null. */
    public Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }
}
