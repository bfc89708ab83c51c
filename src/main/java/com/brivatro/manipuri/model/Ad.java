package com.brivatro.manipuri.model;

/**
 * Reply type named by ApiService; nothing reads its fields.
 */
public class Ad {
}
