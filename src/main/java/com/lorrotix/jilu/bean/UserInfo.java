package com.lorrotix.jilu.bean;

/** The account as the server reports it (Gson bean). */
public class UserInfo {
    /** guestStatus of an account made by device login, not bound to a phone. */
    public static final int GUEST_STATUS_VISITOR = 1;

    private String userId;
    private String nikeName;
    private String phoneNo;
    private String iconPath;
    /** "1" a paying member, "2" a free member, anything else no member. */
    private String memberStatus = "0";
    /** 2 and 3 mean a phone number is bound. */
    private int guestStatus = GUEST_STATUS_VISITOR;

    public static UserInfo visitor() {
        UserInfo info = new UserInfo();
        info.nikeName = "游客";
        return info;
    }

    public boolean isVisitor() {
        return guestStatus != 2 && guestStatus != 3;
    }

    public boolean isVip() {
        return "1".equals(memberStatus);
    }

    public boolean isNotVip() {
        return !isVip();
    }

    public boolean isFreeVip() {
        return "2".equals(memberStatus);
    }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getNikeName() { return nikeName; }

    public void setNikeName(String nikeName) { this.nikeName = nikeName; }

    public String getPhoneNo() { return phoneNo; }

    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }

    public String getIconPath() { return iconPath; }

    public void setIconPath(String iconPath) { this.iconPath = iconPath; }

    public String getMemberStatus() { return memberStatus; }

    public void setMemberStatus(String memberStatus) { this.memberStatus = memberStatus; }

    public int getGuestStatus() { return guestStatus; }

    public void setGuestStatus(int guestStatus) { this.guestStatus = guestStatus; }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", nikeName=" + nikeName + ", memberStatus=" + memberStatus
                + ", guestStatus=" + guestStatus + "}";
    }
}
