// Stand-in for the LogRocket SDK's network response builder (see com.logrocket.core.SDK); the app only holds one.
package com.logrocket.core.network;

public interface IResponseBuilder {
}
