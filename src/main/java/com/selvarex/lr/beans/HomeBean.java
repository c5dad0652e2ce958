package com.selvarex.lr.beans;

/**
 * Item type of the home fragment's list, which is never filled.
 */
public class HomeBean {
}
