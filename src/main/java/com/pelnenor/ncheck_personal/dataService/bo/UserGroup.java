/*
 * Maps a user group record to and from XML in the NCheck.Core.Model namespace through Simple XML
 * annotations on its public fields. Dates are held as strings so the serializer copies them as
 * text. The Date getters and setters convert through DateConverter on every call and keep no
 * parsed value. Every other accessor reads or writes its field directly, and callers can also use
 * the public fields without the accessors.
 */
package com.pelnenor.ncheck_personal.dataService.bo;

import E1.DateConverter;

import com.pelnenor.ncheck_personal.dataService.bo.common.UserGroupRole;
import com.pelnenor.registrationutils.version4.bo.internal.NCheckCustomerwiseEntity;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Fixes the order in which elements are written, so an added or renamed field needs its name
 * placed here to get a defined position.
 */
@Order(elements = {"SystemId", "CreatedDate", "CustomerId", "Description", "LongField1", "LongField2", "LongField3", "LongField4", "LongField5", "ModifiedDate", "Name", "Role", "StringField1", "StringField2", "StringField3", "StringField4", "StringField5", "UserGroupId"})
@Root(name = "UserGroup", strict = false)
@Namespace(reference = "NCheck.Core.Model")
public class UserGroup extends NCheckCustomerwiseEntity
{

    // Every element is optional. When one is absent on read, a String or enum field stays null and
    // a long field keeps its default of 0, so a stored 0 cannot be told apart from a missing
    // value.
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String CreatedDate;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long CustomerId;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String Description;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long LongField1;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long LongField2;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long LongField3;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long LongField4;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long LongField5;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String ModifiedDate;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String Name;
    // Role is written as a nested element and stays null when the element is missing.
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public UserGroupRole Role;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String StringField1;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String StringField2;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String StringField3;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String StringField4;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public String StringField5;
    @Element(required = false)
    @Namespace(reference = "NCheck.Core.Model")
    public long UserGroupId;

    // The serializer needs this no-argument constructor to create the instance before it fills in
    // the fields.
    public UserGroup()
    {
    }

    // Each call parses the stored string again rather than reusing an earlier result, so changes
    // made directly to CreatedDate show up at once.
    public Date getCreatedDate()
    {
        return DateConverter.parseDate(CreatedDate);
    }

    public final long getCustomerId()
    {
        return CustomerId;
    }

    public final String getDescription()
    {
        return Description;
    }

    public final long getLongField1()
    {
        return LongField1;
    }

    public final long getLongField2()
    {
        return LongField2;
    }

    public final long getLongField3()
    {
        return LongField3;
    }

    public final long getLongField4()
    {
        return LongField4;
    }

    public final long getLongField5()
    {
        return LongField5;
    }

    public final Date getModifiedDate()
    {
        return DateConverter.parseDate(ModifiedDate);
    }

    public final String getName()
    {
        return Name;
    }

    public final UserGroupRole getRole()
    {
        return Role;
    }

    public final String getStringField1()
    {
        return StringField1;
    }

    public final String getStringField2()
    {
        return StringField2;
    }

    public final String getStringField3()
    {
        return StringField3;
    }

    public final String getStringField4()
    {
        return StringField4;
    }

    public final String getStringField5()
    {
        return StringField5;
    }

    public final long getUserGroupId()
    {
        return UserGroupId;
    }

    // Stores the string that DateConverter produces, which is the form written to XML. Unlike most
    // accessors here, this method and getCreatedDate are not final, so a subclass may override
    // them.
    public void setCreatedDate(Date value)
    {
        CreatedDate = DateConverter.formatDate(value);
    }

    public final void setCustomerId(long value)
    {
        CustomerId = value;
    }

    public final void setDescription(String value)
    {
        Description = value;
    }

    public final void setLongField1(long value)
    {
        LongField1 = value;
    }

    public final void setLongField2(long value)
    {
        LongField2 = value;
    }

    public final void setLongField3(long value)
    {
        LongField3 = value;
    }

    public final void setLongField4(long value)
    {
        LongField4 = value;
    }

    public final void setLongField5(long value)
    {
        LongField5 = value;
    }

    // Like setCreatedDate, this keeps only the formatted string, and getModifiedDate parses it
    // back on demand.
    public final void setModifiedDate(Date value)
    {
        ModifiedDate = DateConverter.formatDate(value);
    }

    public final void setName(String value)
    {
        Name = value;
    }

    public final void setRole(UserGroupRole value)
    {
        Role = value;
    }

    public final void setStringField1(String value)
    {
        StringField1 = value;
    }

    public final void setStringField2(String value)
    {
        StringField2 = value;
    }

    public final void setStringField3(String value)
    {
        StringField3 = value;
    }

    public final void setStringField4(String value)
    {
        StringField4 = value;
    }

    public final void setStringField5(String value)
    {
        StringField5 = value;
    }

    // UserGroupId is written as the last ordered element and reads as 0 when absent.
    public final void setUserGroupId(long value)
    {
        UserGroupId = value;
    }
}
