/*
 * Holds a student's registration code, device ID and a list of personal details, and implements
 * Serializable so the object and its nested details can be written with Java serialization.
 */
package com.norberen.norberen.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class Student implements Serializable
{
    /**
     * The details list is taken untyped and stored as is, so its elements are only checked as
     * PersonalDetails when read through getPersonalDetails.
     */
    public Student(String regCode, String deviceID, ArrayList personalDetails){
        this.regCode = regCode;
        this.deviceID = deviceID;
        this.personalDetails = personalDetails;
    }
    private String regCode;
    private String deviceID;
    ArrayList <PersonalDetails> personalDetails;

    public ArrayList<PersonalDetails> getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(ArrayList<PersonalDetails> personalDetails) {
        this.personalDetails = personalDetails;
    }

    /**
     * Static nested and Serializable, so details can be created and serialized without an
     * enclosing Student; its public fields are also readable through getters.
     */
    public static class PersonalDetails implements Serializable{
        public String getName() {
            return name;
        }

        public String getClassTeacher() {
            return classTeacher;
        }

        public String getDob() {
            return dob;
        }

        public int getIconID() {
            return iconID;
        }

        public String getClassName() {
            return className;
        }

        public String name;
        public String classTeacher;
        public String dob;
        /**
         * An int resource-style identifier for the student's icon, read back through getIconID.
         */
        public int iconID;
        public String className;
    }
}
