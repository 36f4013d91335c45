package com.prilelor.agent;

public final class BuildConfig {
}
