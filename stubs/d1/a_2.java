// Stand-in for the Play Billing library's AcknowledgePurchaseParams (obfuscated copy).
package d1;

/** Parameters of an acknowledge request: the purchase token. */
public class a_2 {
    public String a;
}
