package com.galrelor.model.response;

/**
 * Answer of getPayconfig (currency conversion). Only parsed; no member is read.
 */
public class CurrencyConvertResult {
}
