/*
 * Builds the three pages of a yield view pager from one list of aggregated portfolio logs, read
 * and sorted in the constructor. Page 0 is a bar chart of each entry's gain or loss with a total
 * row. Page 1 is a pie chart of holdings by total price, and page 2 is a table of summed figures
 * and rates. instantiateItem inflates and fills a page each time the pager asks for one, so charts
 * are rebuilt from items on every creation. setPrimaryItem and destroyItem keep currentPosition
 * and currentView on the shown page, with -2 meaning none.
 */
package app.equity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.tornerel.bbudget.Datatypes.RangeValues;
import com.tornerel.bbudget.Fragments.YieldFragment;
import com.tornerel.bbudget.R;
import com.tornerel.components.Bar;
import com.tornerel.components.BarChart;
import com.tornerel.components.CurrencyInput;
import com.tornerel.components.PercentageInput;
import com.tornerel.components.PieChart;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;

import app.budget.BudgetDatabase;
import app.budget.LogEntry;
import app.sorting.SliceComparator;
import app.types.BudgetTypes;
import util.DateFormats;

/**
 * Adapter class for binding data to views of chart pages.
 */
final public class YieldPagerAdapter extends PagerAdapter {
	public final YieldFragment fragment;
	public final Context context;

	/**
	 * The value -2 means no page is current. It never equals a page index, so setPrimaryItem never
	 * skips the first page it is given as already current.
	 */
	public int currentPosition = -2;
	public ViewGroup currentView = null;
	/**
	 * This flag stays true until the first page is recorded. Both branches of setPrimaryItem end
	 * by storing the same position and view.
	 */
	public boolean isPrimaryPending = true;
	public ArrayList<LogEntry> items = null;

	public YieldPagerAdapter(YieldFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;

		final BudgetDatabase budgetDatabase = BudgetDatabase.getInstance(fragment.requireContext());
		// Logs are read once, for the portfolio selected at construction. The pages draw from
		// items and do not query the database again.
		final ArrayList<LogEntry> logEntries = budgetDatabase.readAggregateLogs(fragment.selectedPortfolio.name, null, true);

		Collections.sort(logEntries, new SliceComparator(7));

		items = logEntries;
	}

	@Override
	public Object instantiateItem(ViewGroup viewPagerContainer, int position) {
		Log.i(YieldFragment.TAG, "instantiateItem: position=" + String.valueOf(position));

		final View page;

		switch (position) {
			case 0:
				// Pages are inflated without a parent and then added to the container below, so
				// each stays attached until destroyItem removes it.
				page = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_yield_chart, null, false);
				page.setTag(String.valueOf(position));

				drawBarChart(page.findViewById(R.id.yieldChart));

				break;

			case 1:
				page = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_yield_pie, null, false);
				page.setTag(String.valueOf(position));

				drawPieChart(page.findViewById(R.id.yieldPie));

				break;

			case 2:
				page = (LinearLayoutCompat) LayoutInflater.from(context).inflate(R.layout.fragment_yield_statistics, null, false);
				page.setTag(String.valueOf(position));

				drawTable(page);

				break;

			// getCount returns 3, so the pager does not request a position beyond 2.
			default:
				return null;
		}

		viewPagerContainer.addView(page);

		return page;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (currentPosition == position) {
			return;
		} else if (!(object instanceof ViewGroup)) {
			return;
		}

		Log.i(YieldFragment.TAG, "setPrimaryItem: position=" + String.valueOf(position));

		if (isPrimaryPending) {
			final ViewGroup viewGroup = (ViewGroup) object;

			currentPosition = position;
			currentView = viewGroup;
			isPrimaryPending = false;
		} else {
			if (currentView != null) {
				currentPosition = -2;
				currentView = null;
			}

			final ViewGroup viewGroup = (ViewGroup) object;

			currentPosition = position;
			currentView = viewGroup;
		}
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity is the
		// match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup viewPagerContainer, int position, Object object) {
		Log.i(YieldFragment.TAG, "destroyItem: position=" + String.valueOf(position));

		// Dropping the current page clears the tracking, so currentView does not keep a view that
		// was removed from the pager.
		if (position == currentPosition) {
			currentPosition = -2;
			currentView = null;
		}

		final View page = (View) object;

		viewPagerContainer.removeView(page);
	}

	private void drawBarChart(BarChart barChart) {
		final ArrayList<LogEntry> logEntries = items;

		// Minimum and maximum start at 0, so the range always spans zero. With balances 5 and -3
		// it runs from -3 to 5, and with only gains 2 and 7 it runs from 0 to 7.
		int losses = 0;
		double minimum = 0;
		double maximum = 0;
		BigDecimal gainTotal = BigDecimal.valueOf(0, 2);

		for (LogEntry stock : logEntries) {
			if (stock.runningBalance < 0) {
				losses++;
			}

			if (stock.runningBalance < minimum) {
				minimum = stock.runningBalance;
			} else if (stock.runningBalance > maximum) {
				maximum = stock.runningBalance;
			}

			// Balances are summed as BigDecimal under DECIMAL64, which keeps 16 significant
			// digits, rather than being added as doubles.
			gainTotal = gainTotal.add(BudgetTypes.toDecimal(stock.runningBalance, 2, 2), MathContext.DECIMAL64);
		}

		final BigDecimal summaryTotal = gainTotal;

		final RangeValues range = new RangeValues();

		range.minValue = minimum;
		range.maxValue = maximum;

		barChart.setRange(range);
		barChart.setCountUnprofitable(losses);

		final LayoutInflater inflater = barChart.inflater;

		for (LogEntry stock : logEntries) {
			// Only balances strictly above or below zero get a row. A zero balance is skipped
			// here, although it was still counted in the loop above.
			if (!(stock.runningBalance > 0) && !(stock.runningBalance < 0)) {
				continue;
			}

			final TableRow row = (TableRow) inflater.inflate(R.layout.row_market_symbol, barChart, false);

			row.setTag("row");

			final AppCompatTextView label = row.findViewById(R.id.equity_symbol_label);

			label.setText(stock.name);

			final Bar lossBar = row.findViewById(R.id.BarChartProfitLossBarItem1);

			// While the range has a negative side, every drawn row keeps its loss bar visible.
			// Only a loss row sets the bar's value and rank and advances countTotal.
			if (barChart.range.minValue < 0) {
				if (stock.runningBalance < 0) {
					lossBar.value = stock.runningBalance;
					// Loss bars count their rank down from the number of losses
					lossBar.setRank((barChart.countUnprofitable >= barChart.countTotal) ?
						(barChart.countUnprofitable - barChart.countTotal) :
						barChart.countTotal);

					barChart.countTotal++;
				}

				lossBar.setRange(barChart.range);
				lossBar.setVisibility(View.VISIBLE);
			} else {
				lossBar.setVisibility(View.GONE);
			}

			final View spaceSpacer = row.findViewById(R.id.equity_space_spacer);

			spaceSpacer.setVisibility(View.VISIBLE);

			final Bar gainBar = row.findViewById(R.id.BarChartProfitLossBarItem2);

			// Gain bars take their rank from countProfitable in list order, and each gain
			// increments it after use.
			if (barChart.range.maxValue > 0) {
				if (stock.runningBalance > 0) {
					gainBar.value = stock.runningBalance;
					gainBar.setRank(barChart.countProfitable);

					barChart.countProfitable++;
				}

				gainBar.setRange(barChart.range);
				gainBar.setVisibility(View.VISIBLE);
			} else {
				gainBar.setVisibility(View.GONE);
			}

			final CurrencyInput currencyInput = row.findViewById(R.id.equity_gain_text);

			currencyInput.restoreBackground();
			currencyInput.showZeroValue();
			currencyInput.setValue(stock.runningBalance);
			currencyInput.setTextColor(stock.runningBalance.doubleValue() > 0 ? -15834098 : -6551792);

			barChart.addView(row);
		}

		final TableRow summaryRow = (TableRow) inflater.inflate(R.layout.row_market_total, barChart, false);

		summaryRow.setTag("total");

		final CurrencyInput summaryText = summaryRow.findViewById(R.id.equity_total_text);

		summaryText.restoreBackground();
		summaryText.showZeroValue();
		// setScale(2, 6) rounds to two places half-even, since 6 is BigDecimal's ROUND_HALF_EVEN.
		// So 1.005 becomes 1.00, while 1.015 becomes 1.02.
		summaryText.setValue(summaryTotal.setScale(2, 6).doubleValue());

		barChart.addView(summaryRow);
	}

	private void drawPieChart(PieChart pieChart) {
		final ArrayList<LogEntry> logEntries = items;

		for (LogEntry stock : logEntries) {
			// Entries with no units held, or with a total price of exactly zero, get no slice. A
			// negative price with positive units still gets one.
			if (stock.units <= 0 || stock.totalPrice.doubleValue() == 0) {
				continue;
			}

			pieChart.addSlice(stock.name, stock.totalPrice, null);
		}

		// Angles are computed once, after every slice is added, and postInvalidate queues a redraw
		// with the new slices.
		pieChart.computeAngles();
		pieChart.showCurrency = true;
		pieChart.postInvalidate();
	}

	private void drawTable(View page) {
		final ArrayList<LogEntry> logEntries = items;

		BigDecimal netAssets = BigDecimal.valueOf(0, 2);
		BigDecimal totalIncome = BigDecimal.valueOf(0, 2);
		BigDecimal totalExpense = BigDecimal.valueOf(0, 2);
		BigDecimal profitLoss = BigDecimal.valueOf(0, 2);
		BigDecimal totalStaked = BigDecimal.valueOf(0, 2);

		for (LogEntry log : logEntries) {
			netAssets = netAssets.add(BudgetTypes.toDecimal(log.totalPrice, 2, 2),
				MathContext.DECIMAL64);
			// BigDecimal.valueOf(long, 2) reads the long as hundredths, so an unscaled 1234
			// becomes 12.34. Net assets instead go through toDecimal.
			totalIncome = totalIncome.add(BigDecimal.valueOf(DateFormats.toScaledLong(log.runningBalance.doubleValue(), 2), 2),
				MathContext.DECIMAL64);
			totalStaked = totalStaked.add(BigDecimal.valueOf(DateFormats.toScaledLong(log.purchaseTotal.doubleValue(), 2), 2),
				MathContext.DECIMAL64);
			profitLoss = profitLoss.add(BigDecimal.valueOf(DateFormats.toScaledLong(log.transferTotal.doubleValue(), 2), 2),
				MathContext.DECIMAL64);
			totalExpense = totalExpense.add(BigDecimal.valueOf(DateFormats.toScaledLong(log.expense.doubleValue(), 2), 2),
				MathContext.DECIMAL64);
		}

		final TextView valueNetAssets = page.findViewById(R.id.yieldTotal);

		valueNetAssets.setText(CurrencyInput.formatValue(fragment.requireContext(), netAssets.setScale(2, 6).doubleValue()));

		final TextView valueTotalIncome = page.findViewById(R.id.yieldlTotalIncome);

		valueTotalIncome.setText(CurrencyInput.formatValue(fragment.requireContext(), totalIncome.setScale(2, 6).doubleValue()));

		// Every rate divides by the summed purchase totals through LogEntry.percent, so the
		// income, stake and expense rates share one base.
		final double incomeRate = LogEntry.percent(totalIncome.setScale(2, 6).doubleValue(),
			totalStaked.setScale(2, 6).doubleValue());
		final TextView callIncomeRate = page.findViewById(R.id.yieldIncomeRate);

		callIncomeRate.setText(PercentageInput.formatValue(fragment.requireContext(), incomeRate));

		final TextView valueTotalStaked = page.findViewById(R.id.yieldTotalStaked);

		// yieldTotalStaked displays profitLoss, which is the sum of transferTotal. totalStaked
		// appears only as the divisor of the rates.
		valueTotalStaked.setText(CurrencyInput.formatValue(fragment.requireContext(), profitLoss.setScale(2, 6).doubleValue()));

		final double stakeRate = LogEntry.percent(profitLoss.setScale(2, 6).doubleValue(),
			totalStaked.setScale(2, 6).doubleValue());
		final TextView callStakeRate = page.findViewById(R.id.yieldTotalStakedRate);

		callStakeRate.setText(PercentageInput.formatValue(fragment.requireContext(), stakeRate));

		final TextView valueTotalExpense = page.findViewById(R.id.yieldTotalExpense);

		valueTotalExpense.setText(CurrencyInput.formatValue(fragment.requireContext(), totalExpense.setScale(2, 6).doubleValue()));

		final double expenseRate = LogEntry.percent(totalExpense.setScale(2, 6).doubleValue(),
			totalStaked.setScale(2, 6).doubleValue());
		final TextView callExpenseRate = page.findViewById(R.id.yieldTotalExpenseRate);

		callExpenseRate.setText(PercentageInput.formatValue(fragment.requireContext(), expenseRate));
	}
}
