// Stands in for the QQ SDK's UiError: a failed QQ request.
package com.tencent.tauth;

public class UiError {
}
