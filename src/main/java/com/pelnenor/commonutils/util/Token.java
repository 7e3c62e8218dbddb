/*
 * Holds an access token parsed from a JSON object with access_token, token_type, refresh_token,
 * expires_in and scope keys, together with caller-supplied roles and a creation time. The
 * three-argument constructor and copyToken write that time into the JSON under CREATEDTIME. The
 * string from getJsonString can then be passed to the two-argument constructor, which reads the
 * time back. getExpireInSeconds compares the stored time with the current clock to report the
 * lifetime that remains.
 */
package com.pelnenor.commonutils.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A structure which holds token related data.
 */
public class Token
{
    private static final String TAG = Token.class.getSimpleName();
    /**
     * This is the object the caller passed in, including the CREATEDTIME entry put into it, and
     * getJsonString serialises it as is.
     */
    private JSONObject jsonObject;
    private String accessToken;
    /**
     * Milliseconds since the epoch, matching the Calendar time that getExpireInSeconds subtracts
     * it from.
     */
    private long createdTime;
    private int expireInSeconds;
    private String refreshToken;
    private TokenType tokenType;
    private List<TokenScope> tokenScopes;
    private Set<Role> roles;
    /**
     * Key added to the stored JSON so that a token rebuilt from getJsonString keeps its original
     * creation time.
     */
    private static final String CREATED_TIME = "CREATEDTIME";

    public enum TokenType {

        BEARER("bearer");

        private String tokenType;

        TokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        /**
         * Matches "bearer" exactly and is case-sensitive, so any other value, such as "Bearer",
         * returns null.
         */
        public static TokenType getType(String type) {
            if (type.equals( BEARER.getName() )) {
                return BEARER;
            }
            return null;
        }

        public String getName() {
            return tokenType;
        }
    }

    public enum TokenScope {
        READ("read"), WRITE("write"), TRUST("trust");

        private String scopeType;

        TokenScope(String scopeType) {
            this.scopeType = scopeType;
        }

        /**
         * Checks the three scopes in turn; an unknown name returns null.
         */
        public static TokenScope getScope(String scopeType) {
            for (TokenScope tokenScope : TokenScope.values()) {
                if (tokenScope.getName().equals( scopeType )) {
                    return tokenScope;
                }
            }
            return null;
        }

        public String getName() {
            return scopeType;
        }
    }

    /**
     * Each field is read only when its key is present and not JSON null, so missing keys leave
     * Java defaults (null or 0). The passed object itself gains the CREATEDTIME entry.
     */
    public Token(JSONObject object, Set<Role> roles, long createdTime)
    {
        this.roles = roles;
        jsonObject = object;
        try {
            // Written before any field is read, so the stored JSON carries the time even if a
            // later read fails.
            object.put(CREATED_TIME, createdTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tokenScopes = new ArrayList<>();
        try {
            this.createdTime = createdTime;

            if(!object.isNull( "access_token" )){
                accessToken = object.getString( "access_token" );
            }
            if(!object.isNull( "token_type" )){
                tokenType = TokenType.getType( object.getString( "token_type" ) );
            }
            if(!object.isNull( "refresh_token" )){
                refreshToken = object.getString( "refresh_token" );
            }
            if(!object.isNull( "expires_in" )){
                expireInSeconds = object.getInt( "expires_in" );
            }
            if(!object.isNull( "scope" )){
                // Scopes arrive space-separated, so "read write" gives READ then WRITE; an unknown
                // name adds a null entry to the list.
                String[] scopes = object.getString( "scope" ).split( " " );
                for (String scope : scopes) {
                    tokenScopes.add( TokenScope.getScope( scope) );
                }
            }
        } catch (JSONException e) {
            LoggerUtil.log(TAG, "Failed to serialize token", e);
        }
    }

    /**
     * Reloads this instance from a new JSON object. Unlike the first constructor, every key is
     * required here. The first missing key stops the remaining reads, so those fields keep their
     * previous values while tokenScopes has already been replaced.
     */
    public void copyToken(JSONObject object, Set<Role> roles, long createdTime){
       jsonObject = object;
        try {
            object.put(CREATED_TIME, createdTime);
        } catch (JSONException e) {
            LoggerUtil.log(TAG, "Failed to serialize token", e);
        }
        tokenScopes = new ArrayList<>();
        try {
            this.createdTime = createdTime;
            accessToken = object.getString( "access_token" );
            tokenType = TokenType.getType( object.getString( "token_type" ) );
            refreshToken = object.getString( "refresh_token" );
            expireInSeconds = object.getInt( "expires_in" );

            String[] scopes = object.getString( "scope" ).split( " " );
            for (String scope : scopes) {
                tokenScopes.add( TokenScope.getScope( scope) );
            }
        } catch (JSONException e) {
            LoggerUtil.log(TAG, "Failed to serialize token", e);
        }
        // Assigned after the try, so roles are replaced even when parsing fails.
        this.roles = roles;
    }

    /**
     * Rebuilds a token from JSON produced by getJsonString. CREATEDTIME is read first, so JSON
     * without it stops at once, leaving every parsed field at its default and the scope list
     * empty.
     */
    public Token(JSONObject object, Set<Role> roles)
    {
        this.roles = roles;
        jsonObject = object;
        tokenScopes = new ArrayList<>();
        try {
            createdTime = object.getLong(CREATED_TIME);
            accessToken = object.getString( "access_token" );
            tokenType = TokenType.getType( object.getString( "token_type" ) );
            refreshToken = object.getString( "refresh_token" );
            expireInSeconds = object.getInt( "expires_in" );

            String[] scopes = object.getString( "scope" ).split( " " );
            for (String scope : scopes) {
                tokenScopes.add( TokenScope.getScope( scope) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Gets time (in seconds) remaining before this token expires.
     *
     * @return Remaining time.
     */
    public int getExpireInSeconds()
    {
        // getTimeInMillis is counted from the epoch, so the GMT zone does not change the value
        // compared with createdTime.
        Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long currentTime = gmtCalendar.getTimeInMillis();
        long timeTaken = currentTime - createdTime;
        // Example: with expires_in 3600 and 1,000,000 ms elapsed, the result is (3,600,000 -
        // 1,000,000) / 1000 = 2600 seconds. Once the elapsed time passes the lifetime, the result
        // is 0.
        if(timeTaken > (expireInSeconds * 1000)){
            return 0;
        }
        return (int) (((expireInSeconds * 1000) - timeTaken) / 1000);
    }

    /**
     * Returns string of JSON which represents this token.
     *
     * @return JSON string of this token.
     */
    public String getJsonString()
    {
        return jsonObject.toString();
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public Set<Role> getRoles()
    {
        return roles;
    }

    public List<TokenScope> getTokenScopes()
    {
        return tokenScopes;
    }

    public TokenType getTokenType()
    {
        return tokenType;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Roles, scopes and creation time are left out of this text.
        sb.append( "Token:" ).append( accessToken );
        sb.append( "\nTokenType: " ).append( tokenType );
        sb.append( "\nRefreshToken:" ).append( refreshToken );
        sb.append( "\nExpireIn: " ).append( expireInSeconds ).append( " Seconds" );
        return sb.toString();
    }
}
