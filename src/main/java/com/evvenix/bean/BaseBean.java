package com.evvenix.bean;

/**
 * Base of the beans the daos make from the API's replies.
 */
public class BaseBean {
}
