package billing;

/**
 * Parameters holding a purchase token.
 */
public final class AcknowledgeParams {
  private String purchaseToken;

  private AcknowledgeParams() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * The builder class for {@link AcknowledgeParams}.
   */
  public static final class Builder {
    private String purchaseToken;

    private Builder() {
    }

    /**
     * Specifies the purchase token.
     *
     * @param purchaseToken
     *    The purchase token.
     *
     * @return this builder instance.
     */
    public Builder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }

    /**
     * Creates the params; the purchase token must have been set.
     */
    public AcknowledgeParams build() {
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      // The private constructor means a built instance always has a non-null purchase token.
      AcknowledgeParams params = new AcknowledgeParams();
      params.purchaseToken = purchaseToken;
      return params;
    }
  }
}
