// Stand-in for the second copy of the library registry (same as registry.Registry).
package template;

import registry.Registry;

public class KeyManager extends Registry {
}
