package com.oblerix;

/**
 * The set of features one report carries; handed through unchanged.
 */
final class AuthType {
}
