/*
 * Prices one rental line by turning the rates in a ChargeLines object (day 1 to 6, week, weekend,
 * half day, hour, month, same) into list, selling, cost and margin totals for a charged amount of
 * time. The item observes its ChargeLines, so any change there runs setListPrice and then
 * setTotals. setTotals picks the rate by period code and hands the arithmetic to setTotals_. It
 * can also rebuild the charge from time already invoiced, and it can raise the total to a minimum
 * charge. Setting a sell price with zeroDiscounts true writes that price back into the charge
 * lines, so the calculation also runs in the other direction.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.rounding.RateRoundingManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Observable;
import java.util.Observer;

public class RentalPriceItem extends PriceItem implements Observer
{
	/**
	 * Must not be null once set, because setTotals and the period lookups read it without
	 * checking.
	 */
	protected ChargeLines chargeLines = null;
	/**
	 * Number of periods billed on this line, for example days or weeks depending on the period
	 * code; it multiplies the unit rates in setTotals_.
	 */
	protected BigDecimal timeCharged = new BigDecimal("1");
	protected int days = 0;
	protected int daysFromStartToNow = 0;
	protected int daysFromStartToFromDate = 0;
	protected BigDecimal  overallTimeUpToNow = new BigDecimal(0);
	protected BigDecimal  timeAlreadyCharged = new BigDecimal(0);
	protected BigDecimal  invoicedAlready = new BigDecimal(0);
	protected BigDecimal  prevInvoiced = new BigDecimal(0);
	/**
	 * Number of days already billed earlier; in the day-rate loop of setTotals_ it shifts which
	 * day rates are summed.
	 */
	protected short chargedAlready = (short)0;
	protected BigDecimal unitTotalListPrice = Helper.ZERO;
	protected BigDecimal unitTotalCostPrice = Helper.ZERO;
	protected char periodCod;
	/**
	 * origperiodCod and currperiodCod are used only in the adjusted day count path of setTotals;
	 * they price the time already charged and the time so far.
	 */
	protected char origperiodCod;
	protected char currperiodCod;
	protected boolean isReturn = false;
	/**
	 * Set by setTotals when the minimum charge replaced the total. Because it is true, the next
	 * setTotals checks the minimum again even when isReturn is false.
	 */
	protected boolean minApplied = false;

	/**
	 * Takes the sell price as given, sets no charge lines, and applies the discount percentage
	 * only by direct field assignment.
	 */
	public RentalPriceItem(BigDecimal iCostPrice, BigDecimal iListPrice, BigDecimal iSellExVat, BigDecimal iDiscPercent, short iVatRate, 
			BigDecimal iQuantity, BigDecimal timeCharged){
		super();
		this.costPrice = iCostPrice;
		this.listPrice = iListPrice;
		setVatRate(iVatRate);
		this.discPercent = iDiscPercent;
		this.quantity = iQuantity;		
		this.prevQuantity = iQuantity;
		this.timeCharged = timeCharged;
		setSellPriceExVat(iSellExVat);
	}

	/**
	 * setChargeLines runs before quantity and timeCharged are assigned, so the totals it computes
	 * use the values held at that moment. A zero discount makes the list price the sell price and
	 * clears discounts; any other value is applied through setDiscountPercentage.
	 */
	public RentalPriceItem(BigDecimal iCostPrice, BigDecimal iListPrice, BigDecimal iDiscPercent, short iVatRate, 
			BigDecimal iQuantity, BigDecimal timeCharged, ChargeLines chargeLines){
		super();
		this.costPrice = iCostPrice;
		this.listPrice = iListPrice;
		setVatRate(iVatRate);
		setChargeLines(chargeLines);
		if(Helper.ZERO.compareTo(iDiscPercent) == 0){
			setSellPriceExVat_(iListPrice, true );
		}else{
			setDiscountPercentage(iDiscPercent);
		}
		this.quantity = iQuantity;		
		this.prevQuantity = iQuantity;
		this.timeCharged = timeCharged;
		setListPrice_(iListPrice);
	}

	public RentalPriceItem()
	{
		this.costPrice = BigDecimal.ZERO;
		this.listPrice = BigDecimal.ZERO;
		// 30 is passed as the VAT rate code unchanged.
		setVatRate( 30);
		setChargeLines(new ChargeLines());
		setSellPriceExVat_(BigDecimal.ZERO, true);
		setDiscountPercentage(BigDecimal.ZERO);
		this.quantity = BigDecimal.ONE;
		this.timeCharged = BigDecimal.ZERO;
		setListPrice_(BigDecimal.ZERO);
	}

	public void setReturn(boolean iFlag)
	{
		isReturn = iFlag;
	}

	public void setCurrPeriodCod(char periodCod)
	{
		currperiodCod = periodCod;
	}

	public void setOrigPeriodCod(char periodCod)
	{
		origperiodCod = periodCod;
	}

	public ChargeLines getChargeLines(){
		return this.chargeLines;
	}

	/**
	 * Passing the same instance again does nothing, so the item is not registered as an observer
	 * twice. A new instance is observed, its period's first character is cached, and list price
	 * and totals are recomputed from it.
	 */
	public void setChargeLines(ChargeLines iLines){
		if(iLines == null){
			throw new RuntimeException("Charge lines can not be NULL");
		}
		if((this.chargeLines != null) && (this.chargeLines == iLines))
			return;
		this.chargeLines = iLines;
		periodCod = new StringBuffer(this.chargeLines.getPeriod()).charAt(0);
		this.chargeLines.addObserver(this);
		this.setListPrice();
		this.setTotals();
	}

	public void setDays(int i)
	{
		days = i;
	}

	public void setDaysFromStartToNow(int i)
	{
		daysFromStartToNow = i;
	}

	public void setDaysFromStartToFromDate(int i)
	{
		daysFromStartToFromDate = i;
	}
	
	public void setOverallTimeUpToNow(BigDecimal aBD)
	{
		overallTimeUpToNow = aBD;
	}

	public void setTimeAlreadyCharged(BigDecimal aBD)
	{
		timeAlreadyCharged = aBD;
	}

	public void setTimeCharged(BigDecimal iValue)
	{
		timeCharged = iValue;
		setTotals();
	}
	
	/**
	 * These three setters store values only; unlike setTimeCharged they do not recompute totals,
	 * so call setTotals afterwards if the stored amount should take effect.
	 */
	public void setAlreadyInvoiced(BigDecimal anAmount)
	{
		if(invoicedAlready.compareTo(anAmount) == 0)
			return;
		invoicedAlready = anAmount;
	}
	
	public void setPrevInvoiced(BigDecimal anAmount)
	{
		if(prevInvoiced.compareTo(anAmount) == 0)
			return;
		prevInvoiced = anAmount;
	}
	
	public void setAlreadyCharged(short anAmount)
	{
		if(chargedAlready == anAmount)
			return;
		chargedAlready = anAmount;
	}

	/**
	 * Sets the final Money Totals.
	 * Based on total time charged.
	 */
	@Override
	public void setTotals()
	{
		// Adjusted path: price the time already charged at the original period, then price all
		// time up to now at the current period. The difference is what is still due, and it
		// becomes this line's rate and time.
		if (SystemConfiguration.isAdjustedDayCountInUse() && overallTimeUpToNow.compareTo(ZERO) > 0)
		{
			setTotals_(timeAlreadyCharged, origperiodCod, 0);
			// The invoicedAlready value set earlier through setAlreadyInvoiced is overwritten here
			// with the recomputed amount.
			invoicedAlready =getTotalSellPriceExVat();
			setTotals_(overallTimeUpToNow, currperiodCod, 0);
			BigDecimal overAllTotal = getTotalSellPriceExVat();
			BigDecimal  rate = getSellPriceExVat();
			BigDecimal adjustedTotal = overAllTotal.subtract(invoicedAlready);
			if(adjustedTotal.compareTo(ZERO) > 0)
			{
				adjustTimeCharged(adjustedTotal, currperiodCod, rate);
			}
			else
			{
				adjustedTotal = BigDecimal.ZERO;
				rate = BigDecimal.ZERO;
			}
			setSellPriceExVat(rate, false);
			// Example for the adjusted path: if the total so far is 300 and 200 was already
			// charged, adjustedTotal is 100, and for a 'W' period timeCharged becomes 100 /
			// dimensions / rate.
			setTotals_(timeCharged, currperiodCod, chargedAlready);
		}else{		
			setTotals_(timeCharged, chargeLines.getPeriod().charAt(0), chargedAlready);
		}
		// Example of the minimum check: unit minimum 50 and dimensions by quantity 2 give totalMin
		// 100. With a computed total of 60 and 20 invoiced, 80 is below 100, so the total is set
		// to 80 and this item's total plus the invoiced amount comes to 100. When the two are
		// equal, the minimum replaces the total only if there is no discount.
		if(isReturn || minApplied){
			minApplied = false;
			BigDecimal unitMin = chargeLines.getMinCharge();
			if(unitMin.compareTo(Helper.ZERO) > 0){
				if((timeCharged.compareTo(Helper.ZERO) != 0)){
					BigDecimal totalMin = unitMin.multiply(getDimensionsByQuantity());
					if((totalMin.compareTo(this.getTotalSelling().getBaseValue().add(invoicedAlready)) > -1) && (totalMin.compareTo(this.getTotalSelling().getBaseValue().add(invoicedAlready)) != 0 || discount.compareTo(Helper.ZERO) == 0)){
						this.getTotalSelling().setBaseValue(totalMin.subtract(invoicedAlready));
						minApplied = true;
					}
				}
			}
		}
		this.totalMargin = this.getTotalSelling().getBaseValue().subtract(this.getTotalCostPrice());
		announce();
	}
	
	/**
	 * Only period 'W' changes timeCharged. Any exception from the divisions, such as dividing by a
	 * zero quantity or rate, falls back to one period.
	 */
	private void adjustTimeCharged(BigDecimal adjustedTotal, char periodCod, BigDecimal rate)
	{
		switch(periodCod)
	{
	case 'W':
			BigDecimal dimByQty = getDimensionsByQuantity();
			try
			{			
				BigDecimal unitCharge = adjustedTotal.divide(dimByQty, 2);
				timeCharged = unitCharge.divide(rate,2,BigDecimal.ROUND_HALF_UP);
			}
			catch (Exception ex)
			{
				timeCharged = BigDecimal.ONE;
			}						
	default:				
	}									
	}

	public BigDecimal getTimeCharged()
	{
		return timeCharged;
	}

	/**
	 * Sets list, selling and cost totals for iValue periods. The chargedAlready parameter hides
	 * the field of the same name, and only the day branch reads it.
	 */
	public void setTotals_(BigDecimal iValue, char periodCod, int chargedAlready){
		switch(periodCod){
		case 'D':
			// Between one and two days: the day 1 rate is applied pro rata to the fractional day
			// count.
			if((iValue.compareTo(BigDecimal.valueOf(1)) > 0)  && (iValue.compareTo(BigDecimal.valueOf(2)) < 0)){
				setListPrice_(chargeLines.getDay1());
				this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
				setTotalListPrice(this.listPrice.multiply(this.getDimensionsByQuantity().multiply(iValue)));
				this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(iValue)));
			}else if((iValue.compareTo(BigDecimal.valueOf(1)) >= 0)  && (iValue.compareTo(BigDecimal.valueOf(6)) <= 0)){
				int i;
				if(SystemConfiguration.useSamHireCalculationMethod())
				{
					i = 0;
				}
				else
				{
					i= chargedAlready;
				}
				setListPrice_(BigDecimal.ZERO);
				// Example: chargedAlready 2 and iValue 3 sum day3 + day4 + day5. When
				// useSamHireCalculationMethod is on, the loop starts at day 1 but still ends at
				// day 5. Day numbers above 6 add nothing.
				for(i=i+1;i<=iValue.intValue() + chargedAlready;i++){
					switch(i){
					case 1:
						setListPrice_(chargeLines.getDay1().setScale(2, RoundingMode.HALF_UP));
						break;
					case 2:
						setListPrice_(getListPrice().add(chargeLines.getDay2().setScale(2, RoundingMode.HALF_UP)));
						break;
					case 3:
						setListPrice_(getListPrice().add(chargeLines.getDay3().setScale(2, RoundingMode.HALF_UP)));
						break;
					case 4:
						setListPrice_(getListPrice().add(chargeLines.getDay4().setScale(2, RoundingMode.HALF_UP)));
						break;
					case 5:
						setListPrice_(getListPrice().add(chargeLines.getDay5().setScale(2, RoundingMode.HALF_UP)));
						break;
					case 6:
						setListPrice_(getListPrice().add(chargeLines.getDay6().setScale(2, RoundingMode.HALF_UP)));
						break;
					}
				}
				this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
				setTotalListPrice(getListPrice().multiply(this.getDimensionsByQuantity()));
				// The selling total comes from the sell price that setListPrice_ derived from the
				// summed list price minus the discount.
				getTotalSelling().setBaseValue(getSellPriceExVat().multiply(this.getDimensionsByQuantity()));
			}else{
				setListPrice_(chargeLines.getDay1());
				this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
				setTotalListPrice(this.listPrice.multiply(this.getDimensionsByQuantity().multiply(iValue)));
				this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(iValue)));
			}
			break;
		case 'S':
			setListPrice_(chargeLines.getSame());
			this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
			setTotalListPrice(this.listPrice.multiply(this.getDimensionsByQuantity().multiply(iValue)));
			this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(iValue)));
			break;
		case 'W':
			setListPrice_(chargeLines.getWeek());
			this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
			setTotalListPrice(this.listPrice.multiply(this.getDimensionsByQuantity().multiply(iValue)));
			this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(iValue)));
			break;
		// Other period codes keep the current list price and only scale it by time and dimensions.
		default:
			this.totalCostPrice = this.costPrice.multiply((this.getDimensionsByQuantity().multiply(iValue)));
			setTotalListPrice(this.listPrice.multiply(this.getDimensionsByQuantity().multiply(iValue)));
			this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(iValue)));
			break;
		}
	}

	/**
	 * Skips work when the value is unchanged. Otherwise the discount is recalculated against the
	 * new list price and the sell price becomes list minus discount.
	 */
	public void setListPrice_(BigDecimal iValue){
		if(iValue == null){
			throw new RuntimeException("List Price can not be NULL");
		}
		if(listPrice.compareTo(iValue) == 0 )
			return;
		listPrice = iValue;
		calcDiscount();
		setSellPriceExVat_(listPrice.subtract(discount), false);
	}

	/**
	 * With zeroDiscounts false, an unchanged price is ignored and charge lines are left alone.
	 * With true, discounts are cleared, the list price is set to the value at scale 8, and the
	 * value is written into the rate for the current period.
	 */
	@Override
	public void setSellPriceExVat(BigDecimal iValue, boolean zeroDiscounts){
		if(iValue == null){
			throw new RuntimeException("Sell Price can not be NULL");
		}
		if(!zeroDiscounts)
		{
			if(getSelling().getBaseValue().compareTo(iValue) == 0 )
				return;
		}
		getSelling().setBaseValue(iValue);
		this.margin = iValue.subtract(this.getCostPrice());
		if(zeroDiscounts)
		{
			discount = ZERO;
			discPercent = ZERO;
			listPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
			char periodCod = new StringBuffer(this.chargeLines.getPeriod()).charAt(0);
			switch(periodCod){
			case 'D':
				// For 2 to 6 days the value is treated as a total and split evenly, for example
				// 100 over 3 days gives 33.333333 for each of days 1 to 3. RateRoundingManager
				// then corrects the day rates against the total.
				if(timeCharged.compareTo(BigDecimal.valueOf(2)) >= 0 && timeCharged.compareTo(BigDecimal.valueOf(6)) <= 0)
				{
					BigDecimal dailyRate = iValue.divide(timeCharged, 6,BigDecimal.ROUND_HALF_UP);
					for(int i=1;i<=timeCharged.intValue();i++){
						switch(i){
						case 1:
							chargeLines.setDay1(dailyRate);
							break;
						case 2:
							chargeLines.setDay2(dailyRate);
							break;
						case 3:
							chargeLines.setDay3(dailyRate);
							break;
						case 4:
							chargeLines.setDay4(dailyRate);
							break;
						case 5:
							chargeLines.setDay5(dailyRate);
							break;
						case 6:
							chargeLines.setDay6(dailyRate);
							break;
						}

					}
					RateRoundingManager rateRoundManager = new RateRoundingManager();
					rateRoundManager.correctDayRatesAgainstTotal(chargeLines, iValue, timeCharged);
					break;
				}
				else
				{
				    chargeLines.setDay1(iValue);
				    chargeLines.setDay2(Helper.ZERO);
				    chargeLines.setDay3(Helper.ZERO);
				    chargeLines.setDay4(Helper.ZERO);
				    chargeLines.setDay5(Helper.ZERO);
				    chargeLines.setDay6(Helper.ZERO);
				}
				break;
			case 'E':
				if(chargeLines.getWeekend().compareTo(iValue) != 0)
					chargeLines.setWeekend(iValue);
				break;
			case 'F':
				if(chargeLines.getHalfDay().compareTo(iValue) != 0)
					chargeLines.setHalfDay(iValue);
				break;
			case 'H':
				if(chargeLines.getHr().compareTo(iValue) != 0)
					chargeLines.setHr(iValue);
				break;
			case 'M':
				if(chargeLines.getMonth().compareTo(iValue) != 0)
					chargeLines.setMonth(iValue);
				break;
			case 'S':
				if(chargeLines.getSame().compareTo(iValue) != 0)
					chargeLines.setSame(iValue);
				break;
			// The weekly rate is set to the total divided by the weeks charged, and only when the
			// stored weekly rate differs from the total and timeCharged is not zero.
			case 'W':
				if(chargeLines.getWeek().compareTo(iValue) != 0)
					if(timeCharged.compareTo(BigDecimal.ZERO) != 0)
					{
						BigDecimal timeAdjustedWeeklyRate = iValue.divide(timeCharged, RoundingMode.HALF_UP);
						chargeLines.setWeek(timeAdjustedWeeklyRate);
					}
				break;
			}
		}	
		announce();
	}

	/**
	 * Sets the sell price without updating the charge lines.
	 * @param iValue
	 */
	public void setSellPriceExVat_(BigDecimal iValue, boolean zeroDiscounts){
		if(iValue == null){
			throw new RuntimeException("Sell Price can not be NULL");
		}
		if(!zeroDiscounts)
		{
			if(getSelling().getBaseValue().compareTo(iValue) == 0 )
				return;
		}
		getSelling().setBaseValue(iValue);
		this.margin = iValue.subtract(this.getCostPrice());
		if(zeroDiscounts)
		{
			discount = ZERO;
			discPercent = ZERO;
			listPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
		}	
		announce();
	}

	@Override
	public PriceItem getCopy(){
		RentalPriceItem aPriceItem;
		try {
			aPriceItem = (RentalPriceItem)this.clone();
			Money aSelling = new Money(selling.getBaseValue());
			if(sellingVat == null){
				sellingVat = Vat.findbyPK((short)1);
			}
			aSelling.setVat(sellingVat);
			aPriceItem.setSelling(aSelling);
			Money aTotalSelling = new Money(totalSelling.getBaseValue());
			if(sellingVat == null){
				sellingVat = Vat.findbyPK((short)1);
			}
			aTotalSelling.setVat(sellingVat);
			aPriceItem.setTotalSelling(aTotalSelling);
			return aPriceItem;
		} catch (CloneNotSupportedException cnse) {
			throw new RuntimeException("Error cloning PriceItem", cnse);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only notifications from ChargeLines trigger a recalculation.
		if(o instanceof ChargeLines){
			this.setListPrice();
			this.setTotals();
		}
	}

	/**
	 * Picks the rate that matches the period's first character. An unknown code leaves the list
	 * price unchanged.
	 */
	public void setListPrice(){		
		char periodCod = new StringBuffer(this.chargeLines.getPeriod()).charAt(0);
		switch(periodCod){
		case 'D':
			setListPrice_(chargeLines.getDay1());
			break;
		case 'E':
			setListPrice_(chargeLines.getWeekend());
			break;
		case 'F':
			setListPrice_(chargeLines.getHalfDay());
			break;
		case 'H':
			setListPrice_(chargeLines.getHr());
			break;
		case 'M':
			setListPrice_(chargeLines.getMonth());
			break;
		case 'S':
			setListPrice_(chargeLines.getSame());
			break;
		case 'W':
			setListPrice_(chargeLines.getWeek());
			break;
		}
	}

	@Override
	public Money getTotalSelling(){
		if(totalSelling == null){
			BigDecimal tot = this.getSelling().getBaseValue().multiply(this.getDimensionsByQuantity());
			totalSelling = new Money(tot);
			if(totalSellingVat == null){
				totalSellingVat = Vat.findbyPK((short)1);
			}
			totalSelling.setVat(totalSellingVat);
		}
		return totalSelling;
	}
	
	public void setMinimumApplied(boolean aBoolean)
	{
		minApplied = aBoolean;
	}
	
	public boolean isMinimumApplied()
	{
		return minApplied;
	}
}
