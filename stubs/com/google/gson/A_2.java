// Stand-in for com.google.gson.ToNumberStrategy (obfuscated): readNumber is c.
package com.google.gson;

import java.io.IOException;

import json.JsonTokenReader;

public interface A_2 {
    Number c(JsonTokenReader in) throws IOException;
}
