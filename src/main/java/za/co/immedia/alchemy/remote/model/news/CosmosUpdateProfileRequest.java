/*
 * A write-only request body: it has setters but no getters, so a serializer that reads fields
 * directly, such as Gson, takes the snake_case field names as the JSON keys.
 */
package za.co.immedia.alchemy.remote.model.news;

/** The names of a Cosmos account, changed with the account's access token. */
public class CosmosUpdateProfileRequest {

    private String access_token;
    private String first_name;
    private String last_name;
    private String display_name;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
