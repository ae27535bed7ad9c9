/*
 * Holds a token and a nested profile, both readable only, and is Serializable so it can travel in
 * an Intent extra or Bundle.
 */
package za.co.immedia.helperkit.model;

import java.io.Serializable;

/** A user signed in through Cosmos: its token and the profile Cosmos returned. */
public class CosmosUser implements Serializable {

    private String token;
    private UserResponse userResponse;

    public String getToken() {
        return token;
    }

    public UserResponse getUserResponse() {
        return userResponse;
    }

    public static class UserResponse implements Serializable {

        /**
         * Field and accessor names keep the snake_case key display_name; only the display name has
         * a setter.
         */
        private String display_name;
        private String email;

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getEmail() {
            return email;
        }
    }
}
