package com.belneno.esc.utils;

/** Declared as a field type by some fragments; it has no members. */
public class ServiceHandler {
}
