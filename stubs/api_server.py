#!/usr/bin/env python3
"""Stand-in for the app's API server (the real one can't be had here).

Serves states, districts, talukas and membership plans from api_data.json beside this file, and
takes the premium registration and the payment results, kept in memory and, when a store file is
named, written to it as JSON after each change.

    python3 stubs/api_server.py [PORT [STORE_FILE]]     (PORT 18085 by default, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json"), encoding="utf-8"))
STORE = {"registrations": {}, "payments": {}}
STORE_FILE = sys.argv[2] if len(sys.argv) > 2 else None


def named(rows, lang, id_key, name_key, parent=None, parent_id=None):
    return [{id_key: r["id"], name_key: r["names"][lang]} for r in rows
            if parent is None or str(r[parent]) == parent_id]


def save():
    if STORE_FILE:
        with open(STORE_FILE, "w", encoding="utf-8") as f:
            json.dump(STORE, f, ensure_ascii=False, indent=1)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        lang = q.get("LangCode")
        if url.path == "/api/MembershipPlans":
            return self.answer(200, [{"MembershipPlanID": p["id"], "MembershipPlan": p["price"]} for p in DATA["plans"]])
        if lang not in ("EN", "GU", "HN"):
            return self.answer(400, {"Msg": "Unknown LangCode"})
        if url.path == "/api/States":
            return self.answer(200, named(DATA["states"], lang, "StateID", "StateName"))
        if url.path == "/api/Districts":
            return self.answer(200, named(DATA["districts"], lang, "DistrictID", "DistrictName", "state", q.get("StateID")))
        if url.path == "/api/Talukas":
            return self.answer(200, named(DATA["talukas"], lang, "TalukaID", "TalukaName", "district", q.get("DistrictID")))
        self.answer(404, {"Msg": "Not found"})

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True).items()}
        path, reg = urlsplit(self.path).path, form.get("RegistrationID", "")
        if path == "/api/PremiumRegistration":
            if reg in STORE["registrations"]:
                return self.answer(200, {"Msg": "Already Exist"})
            STORE["registrations"][reg] = form
        elif path in ("/api/PaymentSuccess", "/api/PaymentFailure"):
            if reg not in STORE["registrations"]:
                return self.answer(404, {"Msg": "No such registration"})
            paid = path == "/api/PaymentSuccess"
            STORE["payments"][reg] = {"Status": "Paid" if paid else "Failed", "PaymentID": form.get("PaymentID")}
        else:
            return self.answer(404, {"Msg": "Not found"})
        save()
        self.answer(200, {"Msg": "Success"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18085
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"API stub server on http://127.0.0.1:{port}/api/", flush=True)
    server.serve_forever()
