package com.belririo.safecheck;

public final class R {

    private R() {
    }
}
