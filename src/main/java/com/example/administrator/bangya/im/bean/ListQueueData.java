package com.example.administrator.bangya.im.bean;

/**
 * Queue payload of a MessageFragmentEvent; no event sets it yet.
 */
public class ListQueueData {
}
