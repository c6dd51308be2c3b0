package com.example.administrator.bangya.im.bean;

/**
 * Authority payload of a MessageFragmentEvent; no event sets it yet.
 */
public class AuthorityItem {
}
