/*
 * Describes a logged-in user account: identity, device, current role, and the customers, admin
 * groups and persons linked to it. Nested views hold customer, user-group and admin-group details.
 * The three collection fields start as empty HashSets, so callers can add to them without a null
 * check. Two of them have no setter, and the nested types carry their own rules on how they can be
 * filled.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Authority;
import com.pelnenor.commonutils.bo.Device;

import java.util.HashSet;
import java.util.Set;

public class NCheckUserDetailView {
    private Long id;

    private String username;

    /**
     * The customer attached to this account, separate from the superuserCustomers set below.
     */
    private CustomerView customer;

    private Device device;

    private String fullName;

    private PersonView user;

    private AdminGroupView adminGroup;

    /**
     * No setter exists, so this stays null unless assigned from inside this class or by
     * reflection.
     */
    private Authority currentRole;

    /**
     * There is no setter, so this set is always the HashSet created here, and callers fill it
     * through the getter.
     */
    private Set<CustomerView> superuserCustomers = new HashSet<CustomerView>();

    /**
     * Starts empty, but setAdminGroups can replace it with any set, including null.
     */
    private Set<AdminGroupView> adminGroups = new HashSet<AdminGroupView>();

    /**
     * Same as superuserCustomers: no setter, so entries are added through getUsers().
     */
    private Set<PersonView> users = new HashSet<PersonView>();

    /**
     * A Boolean rather than a boolean, so null means the value was never set, distinct from false.
     */
    private Boolean pendingVerification;

    public AdminGroupView getAdminGroup() {
        return adminGroup;
    }

    public Set<AdminGroupView> getAdminGroups() {
        return adminGroups;
    }

    public Authority getCurrentRole() {
        return currentRole;
    }

    public CustomerView getCustomer() {
        return customer;
    }

    public Device getDevice() {
        return device;
    }

    public String getFullName() {
        return fullName;
    }

    public Long getId() {
        return id;
    }

    public Boolean getPendingVerification() {
        return pendingVerification;
    }

    public Set<CustomerView> getSuperuserCustomers() {
        return superuserCustomers;
    }

    public PersonView getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }

    public Set<PersonView> getUsers() {
        return users;
    }

    public void setAdminGroup(AdminGroupView adminGroup) {
        this.adminGroup = adminGroup;
    }

    public void setAdminGroups(Set<AdminGroupView> adminGroups) {
        this.adminGroups = adminGroups;
    }

    public void setCustomer(CustomerView customer) {
        this.customer = customer;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPendingVerification(Boolean pendingVerification) {
        this.pendingVerification = pendingVerification;
    }

    public void setUser(PersonView user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Links a user group to an admin person, with readwrite defaulting to false until set.
     */
    public static class AdminGroupView {

        private Long id;

        private boolean readwrite;

        private UserGroupView adminGroup;

        private PersonView adminPerson;

        public UserGroupView getAdminGroup() {
            return adminGroup;
        }

        public PersonView getAdminPerson() {
            return adminPerson;
        }

        public Long getId() {
            return id;
        }

        public boolean isReadwrite() {
            return readwrite;
        }

        public void setAdminGroup(UserGroupView adminGroup) {
            this.adminGroup = adminGroup;
        }

        public void setAdminPerson(PersonView adminPerson) {
            this.adminPerson = adminPerson;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setReadwrite(boolean readwrite) {
            this.readwrite = readwrite;
        }

    }

    /**
     * There are no setters and no constructor, so these fields stay null unless assigned from
     * within this file or through reflection.
     */
    public static class UserGroupView {
        private Long groupId;

        private String description;

        private CustomerView customerView;

        private String groupCode;

        public CustomerView getCustomerView() {
            return customerView;
        }

        public String getDescription() {
            return description;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public Long getGroupId() {
            return groupId;
        }
    }

    /**
     * Customer contact record whose fields are all optional strings plus an id.
     */
    public static class CustomerView {
        private Long customerId;

        private String name;

        private String address1;

        private String address2;

        private String email;

        private String company;

        private String code;

        private String phoneNo;

        private String mobileno;

        private String country;

        private String stateProvinceRegion;

        private String city;

        private String zipOrPostalCode;

        private String comment;

        /**
         * Private, so code outside NCheckUserDetailView cannot create an instance directly. The
         * enclosing class can, as Java permits access to a nested class's private members.
         */
        private CustomerView() {
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public String getComment() {
            return comment;
        }

        public String getCompany() {
            return company;
        }

        public String getCountry() {
            return country;
        }

        public Long getCustomerId() {
            return customerId;
        }

        public String getEmail() {
            return email;
        }

        public String getMobileno() {
            return mobileno;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getStateProvinceRegion() {
            return stateProvinceRegion;
        }

        public String getZipOrPostalCode() {
            return zipOrPostalCode;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCustomerId(Long customerId) {
            this.customerId = customerId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobileno(String mobileno) {
            this.mobileno = mobileno;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setStateProvinceRegion(String stateProvinceRegion) {
            this.stateProvinceRegion = stateProvinceRegion;
        }

        public void setZipOrPostalCode(String zipOrPostalCode) {
            this.zipOrPostalCode = zipOrPostalCode;
        }
    }

}
