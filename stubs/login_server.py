#!/usr/bin/env python3
"""Stand-in for the app's sign-in server: answers login requests
from the accounts in accounts.json. Usage: python3 login_server.py PORT"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ACCOUNTS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json")))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        user = json.loads(self.rfile.read(int(self.headers["Content-Length"]))).get("user", {})
        account = ACCOUNTS.get(user.get("userCode"))
        self.send_response(200)
        if account and account["password"] == user.get("password"):
            answer = {"errCode": "S", **{k: account[k] for k in ("user", "emp", "orgs", "clientIdPrefix")}}
            self.send_header("vsessionid", os.urandom(16).hex())
            self.send_header("vexpire", "7200")
        else:
            answer = {"errCode": "E", "errMsg": "Wrong account or password"}
        body = json.dumps(answer).encode()
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("login stand-in on port", server.server_address[1], flush=True)
    server.serve_forever()
