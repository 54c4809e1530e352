// Stand-in for Umeng social (com.umeng.socialize): the share record handed to a SnsPostListener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
