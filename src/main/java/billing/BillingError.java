package billing;

/**
 * The code and message passed in are not stored.
 */
public final class BillingError {

      /**
       * Both arguments are ignored, so an instance carries no state.
       */
      public BillingError(int code, String message){
          }

}
