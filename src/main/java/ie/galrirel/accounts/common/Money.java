package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;

/**
*
* 	Money Class - Holds the 2 values
*
*/

public class Money
{
 	//Set the Static base currency of the origonal company
	private static ForeignExchange baseCurrency = null;

	//the actual currency of the transaction
	private ForeignExchange foreignCurrency = null;

	//the base currency value
	private BigDecimal basevalue 	= BigDecimal.valueOf(0l);

 	//the value in the foreign currency
	private BigDecimal foreignvalue = BigDecimal.valueOf(0l);

	//the agreed rate between the 2 currencies
	private BigDecimal agreedRate = null;

	//the applied vat (must be same for foreign and base)
	private Vat vatRate;

	//allow to convert the foreign to home
	private ConvertToHome myHomeConverter = null;

	//allow to convert the home to foreign
    private ConvertToForeign myForeignConverter = null;

	/********************************************************************
	*
	*	STATIC Functions
	*
	*********************************************************************/
   /**
	* Sets the static base currency
	*/
	public static void setBaseCurrency( final String iValue )
	{
		if ( iValue == null )
		{
			throw new NullPointerException("Base Currency code can not be NULL");
		}
		// The base currency can be set once; repeating the same code is allowed, a different code
		// throws.
		if ( baseCurrency == null )
		{
			baseCurrency = ForeignExchange.findbyPK(iValue);
		}
		else if ( !baseCurrency.getCod().equals( iValue ) )
		{
			 throw new RuntimeException("Base Currency already set, you can not change it");
		}
	}


	/**
	* Gets the base currency
	*/
	public static ForeignExchange getBaseCurrency()
	{
		if ( baseCurrency == null )
		{
			throw new NullPointerException("Base Currency is currently NULL");
		}
		return baseCurrency;
	}

   /********************************************************************
	*
	*	Constructors
	*
	*********************************************************************/

	public Money( final BigDecimal iValue )
	{
		// Check Base has been set
		if ( baseCurrency == null )
		{
			throw new RuntimeException("Base Currency must be set before using this object");
		}
		// With no currency given, base and foreign are the same currency and hold the same value,
		// with no converter and no agreed rate.
		foreignCurrency = baseCurrency;
		basevalue = iValue;
		foreignvalue = iValue;
	}

	public Money( final String iCurrency, final BigDecimal iValue	)
	{
		// Check Base has been set
		if ( baseCurrency == null )
		{
			throw new RuntimeException("Base Currency must be set before using this object");
		}
		/*********************
		*
		*	INPUT DATA IS IN HOME CURRENCY
		*
 		**********************/
		if ( baseCurrency.getCod().equals(iCurrency) ) // converting home to home so it simple
		{
			foreignCurrency = baseCurrency;
			basevalue = iValue;
			foreignvalue = iValue;
 		}
		/*********************
		*
		*	INPUT DATA IS IN FORIEGN CURRENCY
		*
 		**********************/
		else // need to check for convertion
		{
 			// Get the currency selected
			foreignCurrency = ForeignExchange.findbyPK(iCurrency);

			foreignvalue = iValue;

			// set up the converter to get the home
			myHomeConverter = new ConvertToHome(iValue, foreignCurrency.getCod(), SystemInfo.getOperatingDate() );
			// The foreign conversion uses the rate for the current operating date, and that rate
			// becomes the agreed rate.
			basevalue = myHomeConverter.getConverted();
			agreedRate = myHomeConverter.getRate();

 		}
	}

   /********************************************************************
	*
	*	Property Access
	*
	*********************************************************************/

	/**
	* This sets the agreed rate for the individual currency value
	*/
	public final void setAgreedRate( final BigDecimal iValue )
	{
		agreedRate = iValue;
		if ( agreedRate != null )
		{
			// A zero rate is stored as null, so getRateUsed falls back to the currency's own rate.
			if ( agreedRate.compareTo(Helper.ZERO) == 0 ) 	  // a zero rate means no agreed rate
			{
				agreedRate = null;
			}
		}

 	}

   /**
	* This sets the vat rate for the individual currency value
	*/
	public final void setVat( final Vat iValue )
	{
		vatRate = iValue;
	}


	/**
	* This function strips the vat Part FROM the Base Currency
	*/
 	public final BigDecimal getBaseVatValue()
	{
		// Vat is the inclusive value minus the exclusive one; with no vat rate set this is zero.
		return getBaseValueIncVat().subtract( getBaseValue() );
	}

	/**
	* This function strips the vat Part FROM the Base Currency, set to 2 DP
	*/
 	public final BigDecimal getBaseVatValue2()
	{
		BigDecimal incvat = getBaseValueIncVat();
		BigDecimal exvat = getBaseValue();
 		BigDecimal vatamt = incvat.subtract( exvat );
		// Example: 12.345 inclusive minus 10.00 exclusive gives 2.345, returned as 2.35.
		return vatamt.setScale(2, BigDecimal.ROUND_HALF_UP);
 	}

	/**
	* This function strips the vat Part FROM the Foreign Currency
	*/
 	public final BigDecimal getForeignVatValue()
	{
		return getForeignValueIncVat().subtract( getForeignValue() );
	}

   /**
	* Get the base currency value ( MUST BE EXCLUSIVE OF VAT)
	*/
	public final BigDecimal getBaseValue()
	{
		return basevalue;
	}

	/**
	* Get the base currency value ( MUST BE EXCLUSIVE OF VAT) set to 2 DP
	*/
	public final BigDecimal getBaseValue2()
	{
		return basevalue.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	* Get the base currency value ( MUST BE EXCLUSIVE OF VAT) set to 4 DP
	*/
	public final BigDecimal getBaseValue4()
	{
		return basevalue.setScale(4, BigDecimal.ROUND_HALF_UP);
	}

   /**
	* Get the foreign currency value ( MUST BE EXCLUSIVE)
	*/
	public final BigDecimal getForeignValue()
	{
		return foreignvalue;
	}

  /**
	* Get the base currency value ( INCLUSIVE OF VAT)
	*/
	public final BigDecimal getBaseValueIncVat()
	{
		if ( vatRate == null )
	 	{
			return getBaseValue();
		}
		else
		{
			return vatRate.vatInclusive( getBaseValue() );
		}

  	}

   /**
	* Get the foreign currency value ( INCLUSIVE OF VAT)
	*/
	public final BigDecimal getForeignValueIncVat()
	{
		if ( vatRate == null )
	 	{
			return getForeignValue();
		}
		else
		{
			return vatRate.vatInclusive( getForeignValue() );
		}

  	}

	/**
	* Sets the foreign value from an INCLUSIVE source
	*/
    public final void setForeignValueIncVat( final BigDecimal iValue )
    {
 		if ( vatRate == null )
    	{
			setForeignValue(iValue);
		}
		else
		{
			// The exclusive value is stored, and setForeignValue then recomputes the base value
			// from it.
			setForeignValue( vatRate.vatExclusive(iValue) );
		}
    }

	/**
	* Sets the base value
	*/
	public final void setBaseValue(final BigDecimal iValue)
	{
		basevalue = iValue;
	}

	/**
	* Sets the base value FROM and inclusive source
	*/
    public final void setBaseValueIncVat( final BigDecimal iValue )
    {
 		if ( vatRate == null )
    	{
			setBaseValue(iValue);
		}
		else
		{
			setBaseValue( vatRate.vatExclusive(iValue) );
		}
    }


   /**
	* Sets the foreign currency from its code
	*/
	public final void setForeignCurrency(String cod)
    {
		if (cod == null)
        {
			throw new JDataRuntimeException("Currency code cannot be null");
		}
        else
		if (cod.length() == 0)
        {
	    	// An empty code leaves the current foreign currency unchanged.
	    	return;
		}
		else
		if (cod.length() != 3)
		{
			throw new JDataRuntimeException("Currency code is invalid length [" + cod + "]");
		}
        else
		{
			// Setting the base code does not reset an earlier foreign currency back to base.
			if (cod.equals(baseCurrency.getCod()) == false)
			{
				foreignCurrency = ForeignExchange.findbyPK(cod);
			}
		}
    }


	/**
	* Calculates the foreign currency value from the base value using the agreed rate
	*/
	public void calcForeignValue()
    {
		if (baseCurrency.getCod().equals(foreignCurrency.getCod()) == true)
        {
			foreignvalue = basevalue;
		}
        else
        {
			// Converts using the agreed rate, which may be null when none has been set.
			myForeignConverter = new ConvertToForeign(basevalue, foreignCurrency.getCod(), agreedRate);
			foreignvalue = myForeignConverter.getConverted();
        }
	}

   /**
	* Sets the foreign value EXCLUSIVE OF VAT and recalculates the base value
	*/
	public void setForeignValue(final BigDecimal iValue)
	{
		foreignvalue = iValue;

		//Set the base value
		myHomeConverter = new ConvertToHome(iValue,foreignCurrency.getCod(), agreedRate);
		basevalue = myHomeConverter.getConverted();

	}

  /**
	* Returns the current vat rate
	*/
	public final Vat getVat()
	{
		return vatRate;
	}

	/**
	* returns a decsription of the foreign currency used for the item Derails
	*/
	private final String calcForeignCurrencyDescription(BigDecimal iQty)
	{
		String str =  foreignCurrency.getDescription() ;
		str += "  [ " + getRateUsed().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;
		str += "      Unit [ " + (getForeignValue().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;
		str += "       Vat [ " + (getForeignVatValue().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;
		str += "       Unit + Vat [ " + (getForeignValueIncVat().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;

		return str;
	}

	/**
	* returns a decsription of the base currency used for the item Derails
	*/
	private final String calcBaseCurrencyDescription(BigDecimal iQty)
	{
		String str =  baseCurrency.getDescription() ;
		String rateStr = new String("0");

		if ( getRateUsed().compareTo(Helper.ZERO) != 0 )
		{
			// Shows the inverse rate; a zero rate is shown as "0" to avoid division by zero.
			// Example: a rate of 0.80 gives 1.25.
			rateStr = (new BigDecimal("1")).divide(getRateUsed(), 2, BigDecimal.ROUND_HALF_UP ).toString();
		}

		str += "  [ " + rateStr;
		str += " ]" ;
		str += "      Price [ " + (getBaseValue().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;
		str += "       Vat [ " + (getBaseVatValue().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;
		str += "       Price + Vat [ " + (getBaseValueIncVat().multiply(iQty)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		str += " ]" ;

		return str;
	}

	/**
	* returns a decsription of the foreign currency used for the item Derails
	*/
	public final String getForeignCurrencyDescription()
	{
		// Quantity zero makes every amount in the description 0.00.
		return calcForeignCurrencyDescription( BigDecimal.valueOf(0l) );
	}
	/**
	* returns a decsription of the foreign currency used for the item Derails
	*/
	public final String getForeignCurrencyDescription(BigDecimal iQty)
	{
 		return calcForeignCurrencyDescription( iQty );
 	}

	/**
	* returns a decsription of the base currency used for the item Derails
	*/
	public final String getBaseCurrencyDescription()
	{
 		return calcBaseCurrencyDescription( BigDecimal.valueOf(0l));
	}

	/**
	* returns a decsription of the base currency used for the item Derails
	*/
	public final String getBaseCurrencyDescription(BigDecimal iQty)
	{
 		return calcBaseCurrencyDescription( iQty );
	}

	/**
	* Gets the agreed rae used for the conversion.  If one has been set then that is used otherwise
	* use the set rate
	*/
	public final BigDecimal getRateUsed()
	{
 		if ( agreedRate == null )
		{
			// With no agreed rate, the currency's stored rate is used.
			return foreignCurrency.getRate();
 		}
		else
		{
			return agreedRate;
		}

	}

	/**
	* Outputs the class informtaion to a string
	*/
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append( Money.class.getName() + " : " );
		if ( baseCurrency != null )
		{
			result.append("Base Currency [");
			result.append(baseCurrency.getCod() + "],  ");
		}
		if ( foreignCurrency != null )
		{
			result.append("Foreign Currency [");
			result.append(foreignCurrency.getCod() + "],  ");
		}
		if ( agreedRate != null )
		{
			result.append("Agreed Rate [");
			result.append(agreedRate + "],  ");
		}
		if ( basevalue != null )
		{
			result.append("Base Value [");
			result.append(basevalue + "],  ");
		}
		if ( getForeignValue() != null )
		{
			result.append("Foreign Value [");
			result.append(getForeignValue() + "],  ");
		}
		if ( vatRate != null )
		{
			result.append("Vat Rate [");
			result.append(vatRate.getRate() + "]");
		}

		return result.toString();
	}

 }
