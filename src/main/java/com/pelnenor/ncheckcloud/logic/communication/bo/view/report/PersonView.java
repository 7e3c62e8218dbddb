/*
 * Holds one person's profile for report views: identity, contact and address fields, a blocked
 * flag and custom data. One constructor copies the profile fields from a Person. The value
 * constructor also takes the blocked flag and a custom-data JSON string, which it parses into a
 * key-to-string map. No field has a setter, so values are fixed once constructed.
 */
package com.pelnenor.ncheckcloud.logic.communication.bo.view.report;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonView {
    private static final String TAG = PersonView.class.getSimpleName();

    private Long personId;
    private String employeeCode;
    private String email;
    private String firstName;
    private String lastName;
    private String primaryTelephone;
    private String address1;
    private String address2;
    private String city;
    private String country;
    private String stateProvinceRegion;
    private String zipOrPostalCode;
    private Date createdAt;
    private Boolean isBlocked;
    private String customDataJson;

    private boolean deleted;

    private Map<String, String> customdata;

    /**
     * Copies the twelve profile fields from the person; isBlocked, customDataJson and customdata
     * stay null, and a null person throws NullPointerException at the first getter call.
     */
    public PersonView(Person person) {
        this.personId = person.getPersonId();
        this.employeeCode = person.getEmployeeCode();
        this.email = person.getEmail();
        this.firstName = person.getFirstName();
        this.lastName = person.getLastName();
        this.primaryTelephone = person.getPrimaryTelephone();
        this.address1 = person.getAddress1();
        this.address2 = person.getAddress2();
        this.city = person.getCity();
        this.country = person.getCountry();
        this.stateProvinceRegion = person.getStateProvinceRegion();
        this.zipOrPostalCode = person.getZipOrPostalCode();
    }

    /**
     * Parameters run personId, employeeCode, firstName, lastName, email, so callers pass the names
     * before the email address.
     */
    public PersonView(Long personId, String employeeCode, String firstName, String lastName, String email,
                      String primaryTelephone, String address1, String address2, String city, String country,
                      String stateProvinceRegion, String zipOrPostalCode, Boolean isBlocked, String customDataJson) {
        this.personId = personId;
        this.employeeCode = employeeCode;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.primaryTelephone = primaryTelephone;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.country = country;
        this.stateProvinceRegion = stateProvinceRegion;
        this.zipOrPostalCode = zipOrPostalCode;
        this.isBlocked = isBlocked;
        // A non-null string is kept as given and parsed; a null one is replaced by the text {} and
        // customdata is left null, so callers of getCustomdata must handle null.
        if (customDataJson != null) {
            this.customDataJson = customDataJson;
            Map<String, String> map = new HashMap<>();
            try {
                // Each top-level key is stored with the value read by getString, e.g.
                // {"dept":"sales"} gives the entry dept to sales. On JSONException the error is
                // logged, entries added before it remain, and the partial map is still assigned
                // below.
                JSONObject jsonObject = new JSONObject(customDataJson);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    map.put(key, jsonObject.getString(key));
                }
            } catch (JSONException ex) {
                LoggerUtil.log(TAG, "Custom data parsing failed", ex);
            }
            this.customdata = map;
        } else {
            this.customDataJson = "{}";
        }
    }

    public PersonView() {
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    /**
     * getBlocked and getIsBlocked both return the same isBlocked field, which is null after the
     * Person-based or no-argument constructor.
     */
    public Boolean getBlocked() {
        return isBlocked;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getCustomDataJson() {
        return customDataJson;
    }

    public Map<String, String> getCustomdata() {
        return customdata;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public String getLastName() {
        return lastName;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getPrimaryTelephone() {
        return primaryTelephone;
    }

    public String getStateProvinceRegion() {
        return stateProvinceRegion;
    }

    public String getZipOrPostalCode() {
        return zipOrPostalCode;
    }


    public boolean isDeleted() {
        return deleted;
    }
}
