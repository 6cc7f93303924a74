/*
 * Copies EKP directory records into new Prinevik entities, with one static method per target type.
 * OrgSetup feeds three targets (organization, department and grade), each taking the code as its
 * id and the short description as its name. A StaffHierachy becomes an Employment that refers to
 * its user, organization, department and grade by code.
 */
package org.prinevik.plugin.tms.directory;

import com.tms.hr.orgChart.model.DepartmentCountryAssociativityObject;
import com.tms.hr.orgChart.model.OrgSetup;
import com.tms.hr.orgChart.model.StaffHierachy;

import java.util.HashSet;

import org.prinevik.commons.util.LogUtil;
import org.prinevik.directory.model.Department;
import org.prinevik.directory.model.Employment;
import org.prinevik.directory.model.Grade;
import org.prinevik.directory.model.Group;
import org.prinevik.directory.model.Organization;
import org.prinevik.directory.model.User;
import org.prinevik.plugin.tms.utils.StringUtil;

/**
 * Static converters from Kacang/EKP model objects to Prinevik directory entities. No method checks
 * its argument for null.
 */
public class PrinevikEntityFactory {
    
    public static User convertUser(kacang.services.security.User ekpUser){
        // Logs the username and the id in the form username[id].
        LogUtil.debug(PrinevikEntityFactory.class.getName(), String.format("%s[%s]", ekpUser.getUsername(), ekpUser.getId()));
        User user = new User();
        user.setId(ekpUser.getId());
        user.setUsername(ekpUser.getUsername());
        user.setPassword(ekpUser.getPassword());
        // EKP's boolean flag becomes 1 for an active user and 0 for an inactive one.
        user.setActive(ekpUser.isActive() ? 1 : 0);
        
        // First name, last name and email come from the EKP user's property map under firstName,
        // lastName and email1, each converted with StringUtil.asString.
        user.setFirstName(StringUtil.asString(ekpUser.getProperty("firstName")));
        user.setLastName(StringUtil.asString(ekpUser.getProperty("lastName")));
        user.setEmail(StringUtil.asString(ekpUser.getProperty("email1")));
        
        // Employments start as an empty HashSet rather than null.
        user.setEmployments(new HashSet<Employment>());
        return user;
    }
    
    public static Group convertGroup(kacang.services.security.Group ekpGroup){
        Group group = new Group();
        
        group.setId(ekpGroup.getId());
        group.setName(ekpGroup.getName());
        group.setDescription("");   // no description is taken from the ekp role, so set an empty string.
        
        return group;
    }
    
    public static Organization convertOrganization(OrgSetup ekpOrganization){
        Organization org = new Organization();
        org.setId(ekpOrganization.getCode());
        org.setName(ekpOrganization.getShortDesc());
        
        return org;
    }
    
    public static Department convertDepartment(OrgSetup ekpDepartment){
        Department dept = new Department();
        dept.setId(ekpDepartment.getCode());
        dept.setName(ekpDepartment.getShortDesc());
        
        return dept;
    }
    
    /**
     * Overload for department-country records, where deptCode becomes the id and deptDesc the
     * name.
     */
    public static Department convertDepartment(DepartmentCountryAssociativityObject ekpDepartment){
        LogUtil.debug(PrinevikEntityFactory.class.getName(), String.format("%s/%s", ekpDepartment.getDeptCode(), ekpDepartment.getDeptDesc()));
        Department dept = new Department();
        dept.setId(ekpDepartment.getDeptCode());
        dept.setName(ekpDepartment.getDeptDesc());
        
        return dept;
    }
    
    public static Grade convertGrade(OrgSetup ekpGrade){
        Grade grade = new Grade();
        grade.setId(ekpGrade.getCode());
        grade.setName(ekpGrade.getShortDesc());
        
        return grade;
    }
    
    public static Employment convertEmployment(StaffHierachy hierachy){
        Employment emp = new Employment();
        // The employment id reuses the user id, so each user maps to a single employment id.
        emp.setId(hierachy.getUserId());
        emp.setUserId(hierachy.getUserId());
        // The country code is stored as the organization id, and the title code below as the grade
        // id.
        emp.setOrganizationId(hierachy.getCountryCode());
        emp.setDepartmentId(hierachy.getDeptCode());
        emp.setGradeId(hierachy.getTitleCode());
        
        // Employments that are not HOD leave hods as the Employment constructor set it.
        if(hierachy.isHod()){
            // Mark a HOD employment with an empty hods set.
            emp.setHods(new HashSet<Employment>());
        }
        
        return emp;
    }
}
