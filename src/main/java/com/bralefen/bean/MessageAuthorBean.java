package com.bralefen.bean;

/**
 * A user in a room's audience list, with the student verification the list carries.
 */
public class MessageAuthorBean extends AuchorBean {

    public VerifyStudent verify_student;
    public String vs_status;
    public String option_student;
    public String vs_realname;
    public String vs_school;

    /**
     * The student verification as the server sends it.
     */
    public static class VerifyStudent {
        public String vs_status;
        public String option_student;
        public String vs_realname;
        public String vs_school;
    }
}
